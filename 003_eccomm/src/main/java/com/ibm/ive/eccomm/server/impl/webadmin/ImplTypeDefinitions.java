package com.ibm.ive.eccomm.server.impl.webadmin;

import java.util.Vector;

/**
 * Standardized layer used by PageBuilder class to control access to implementation type 
 * data for HTML web content variables. This class is instantiated to derive a subclass
 * of this class with Accessor methods used to load supported interactive
 * content and variables for web pages.</p> 
 * 
 * <p>This class is populated during the parsing of the class definiton
 * for each implementation type specified within the implementation configuration
 * directory. Data is then used during the processing of the
 * <em>implementation_instances.html</em>, <em>implementation.html</em>, and 
 * other HTML pages as necessary for display of the implementation types for 
 * selection by the cliend management.  
 * </p>
 * 
 * @see PageBuilder
 */
public class ImplTypeDefinitions
{
	/** short typename for implementation */
	String impltype = null;
	/** compatible implementation types which are tested for resolution */
	Vector implTypeCompatibility = null;

	/**
	 * Constructor for implementation classtype structure.
	 * May be initialized with a default implementation type.
	 * 
	 * @param impltype default implementation type. 
	 */
	public ImplTypeDefinitions (String impltype) 
	{
		// The type name is stored as given; null or non-standard names are not checked.
		this.impltype = impltype;
	}
	
	/**
	 * Constructor for implementation classtype structure.
	 * 
	 */
	public ImplTypeDefinitions () 
	{
	}
	
	/**
	 * Return a vector of compatible implementation types for a specified 
	 * implementation type.
	 *  
	 * @return vector compatible implementation types.
	 */
	public Vector getCompatibleTypes()
	{
		// Returns null until setCompatibleTypes has been called; the vector returned is the one
		// passed in, not a copy, so changes through either reference are shared.
		return implTypeCompatibility;
	}

	/**
	 * Get the standarized implementation type (ie COURSE,USER,SCHEDULE, etc). to
	 * to be used by the web content handler for identifying 
	 * specialized logic to be used for mapping the TypeName interactive values to 
	 * Value interactive values.
	 * 
	 * @return specialized callback classname.
	 */
	public String getImpltype()
	{
		return impltype;
	}

	/**
	 * Set the vector of compatible implementation types specified in the date file.
	 * This vector is used to resolve implementation instance settings within the
	 * services database.
	 * 
	 * @param newValues vector of compatible implementation types. 
	 */
	public void setCompatibleTypes(Vector newValues)
	{
		// The vector is stored as passed, without copying or validation.
		implTypeCompatibility = newValues;
	}

	/**
	 * Set the short implementation type typename for this implementation type.
	 * This typename must be standardized.
	 * <p>Example implementation typenames:<p>
	 * <ul><li>COURSE</li><li>SCHEDULE</li><li>STATION</li>
	 * <li>USER</li><li>GROUP</li><li>BUNDLE</li><li>LOGS</li></ul> 
	 * 
	 * @param newValue implementation short typename for this class type 
	 */
	public void setImpltype(String newValue)
	{
		// Setting a name replaces any value given to the constructor.
		impltype = newValue;
	}

}
