package com.ibm.ive.eccomm.bde.ui.tooling.ant;

import org.apache.tools.ant.types.DataType;

/**
 * This DataType specifies attributes to use when searching for a bundle.
 * In addition, it can have references to other BundleInfo DataTypes.
 */
public class BundleInfo extends DataType {
	
	/**
	 * "*" is the wildcard that matchBundle treats as match-all for name, endian and version.
	 */
	protected String	name = "*"; //$NON-NLS-1$
	/**
	 * -1 means any type; only setType("jxe") gives 2 and setType("jar") gives 0.
	 */
	protected int		type = -1;
	protected String	endian = "*"; //$NON-NLS-1$
	protected String	version = "*"; //$NON-NLS-1$

	/**
	 * Sets the name of a bundle.  "*" means match all names.
	 * @param name bundle name 
	 */
	public void setName(String name) {
		this.name = name;			
	}

	/**
	 * Gets the name of a bundle.  
	 * @return String representing name value
	 */
	public String getName() {
		BundleInfo bi = getDereferencedObject();
		return bi.name;
	}
	
	/**
	 * Sets the type of a bundle e.g. "jar" or "jxe". 
	 * If not set, bundles of all types are matched; other values are ignored.
	 * @param sType bundle type name 
	 */
	public void setType(String sType) {
		// Unrecognised strings leave the previous value, so "zip" keeps -1 and matches every type.
		// A null argument throws NullPointerException.
		if (sType.equalsIgnoreCase("jxe")) //$NON-NLS-1$
			this.type = 2;
		else
			if (sType.equalsIgnoreCase("jar")) //$NON-NLS-1$
				this.type = 0;
	}
	
	/**
	 * Gets the type of a bundle e.g. JAR or JXE 
	 * @return integer representing type value
	 */
	public int getType() {
		BundleInfo bi = getDereferencedObject();
		return bi.type;
	}
	
	/**
	 * Sets the endian type of bundle
	 * @param endian endian of bundle 
	 */
	public void setEndian(String endian) {
		this.endian = endian;		
	}
	
	/**
	 * Gets the endian of a bundle 
	 * @return String representing endian value
	 */
	public String getEndian() {
		BundleInfo bi = getDereferencedObject();
		return bi.endian;
	}
	
	/**
	 * Sets the version of a bundle
	 * @param version bundle version to search on 
	 */
	public void setVersion(String version) {
		this.version = version;		
	}
	
	/**
	 * Gets the version of a bundle 
	 * @return String representing version value
	 */
	public String getVersion() {
		BundleInfo bi = getDereferencedObject();
		return bi.version;
	}

	/**
	 * When this element is a refid reference, all getters read the referenced BundleInfo; the
	 * setters always write this instance, so its own fields are ignored then.
	 */
	protected BundleInfo getDereferencedObject() {
		
		if (!isReference())
			return this;
		
		// Ant's getCheckedRef throws BuildException if the reference does not resolve to a
		// BundleInfo.
		return (BundleInfo) getCheckedRef(BundleInfo.class, "bundleinfo"); //$NON-NLS-1$
	}
}
