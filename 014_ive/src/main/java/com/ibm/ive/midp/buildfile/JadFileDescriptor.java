package com.ibm.ive.midp.buildfile;

import com.ibm.ive.j9.util.PropertyFile;
import com.ibm.ive.j9.util.PropertyLine;
import com.ibm.ive.midp.MidpVersionConstants;
import com.ibm.ive.midp.MidpVersionFinder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * Class to represent the contents of a JAD file.
 * 
 */

public class JadFileDescriptor extends PropertyFile implements MidpVersionConstants {

	/** The MIDlet keys in jad file are prefixed with MIDlet- */
	public static final String MIDLET_PREFIX = "MIDlet-";

	/**
	 * Keys starting with this prefix or with MIDLET_PREFIX are not reported as custom keys.
	 */
	public static final String MICROEDITION_PREFIX = "MicroEdition-";

	/** The MIDlet name */
	public static final int NAME = 0;
	/** The MIDlet version */
	public static final int VERSION = NAME + 1;
	/** The MIDlet vendor */
	public static final int VENDOR = VERSION + 1;
	/** The MIDlet description */
	public static final int DESCRIPTION = VENDOR + 1;
	/** The MIDlet Jar size */
	public static final int JAR_SIZE = DESCRIPTION + 1;
	/** The MIDlet Jar URL */
	public static final int JAR_URL = JAR_SIZE + 1;
	/** The MIDlet Icon */
	public static final int ICON = JAR_URL + 1;
	/** The MIDlet Info URL */
	public static final int INFO_URL = ICON + 1;
	/** The MIDlet Data size */
	public static final int DATA_SIZE = INFO_URL + 1;
	/** The MIDlet MicroEdition Profile */
	public static final int PROFILE_NAME = DATA_SIZE + 1;
	/** The MIDlet MicroEdition Configuration */
	public static final int CONFIGURATION_NAME = PROFILE_NAME + 1;
	/** The MIDlet permissions */
	public static final int PERMISSIONS= CONFIGURATION_NAME + 1;
	/** The MIDlet optionalpermissions */
	public static final int PERMISSIONS_OPT= PERMISSIONS + 1;
	/** The MIDlet install notification */
	public static final int INSTALL_NOTIFY= PERMISSIONS_OPT + 1;
	/** The MIDlet deletes notification */
	public static final int DELETE_NOTIFY= INSTALL_NOTIFY + 1;
	/** The MIDlet deletes confirmation */
	public static final int DELETE_CONFIRM= DELETE_NOTIFY + 1;
	/** The MIDlet RSA signature */
	public static final int JAR_RSA_SHA1 = DELETE_CONFIRM+1;
	/** The MIDlet certificate */
	public static final int CERTIFICATE1= JAR_RSA_SHA1+1;

	// Indexed field names.

	/** midlet MIDlet name */
	public static final String S_NAME = "MIDlet-Name";
	/** midlet version MIDlet Version */
	public static final String S_VERSION = "MIDlet-Version";
	/** midlet vendor MIDlet Vendor */
	public static final String S_VENDOR = "MIDlet-Vendor";
	/** midlet description MIDlet description */
	public static final String S_DESCRIPTION = "MIDlet-Description";
	/** midlet jar size - at the moment only works with .jars */
	public static final String S_JAR_SIZE = "MIDlet-Jar-Size";
	/** midlet jar URL - at the moment only works with .jars */
	public static final String S_JAR_URL = "MIDlet-Jar-URL";
	/** MicroEdition-Profile */
	public static final String S_PROFILE_NAME = "MicroEdition-Profile";
	/** MicroEdition-Configuration */
	public static final String S_CONFIGURATION_NAME = "MicroEdition-Configuration";
	
	/**
	 * The index constants NAME through CERTIFICATE1 select entries by position from fieldNames10
	 * or fieldNames20, so both arrays must keep this exact order.
	 */
	public static final String S_ICON = "MIDlet-Icon";
	public static final String S_INFO_URL = "MIDlet-Info-URL";
	public static final String S_DATA_SIZE = "MIDlet-Data-Size";
	public static final String S_PERMISSIONS= "MIDlet-Permissions";
	public static final String S_PERMISSIONS_OPT= "MIDlet-Permissions-Opt";
	public static final String S_INSTALL_NOTIFY= "MIDlet-Install-Notify";
	public static final String S_DELETE_NOTIFY= "MIDlet-Delete-Notify";
	public static final String S_DELETE_CONFIRM= "MIDlet-Delete-Confirm";
	public static final String S_JAR_RSA_SHA1 = "MIDlet-Jar-RSA-SHA1";
	public static final String S_CERTIFICATE1_1= "MIDlet-Certificate-1-1";
	
	// All field names in the correct order.
	static final String[] fieldNames20 = new String[] {
		S_NAME,S_VERSION,S_VENDOR,S_DESCRIPTION,
		S_JAR_SIZE,S_JAR_URL,S_ICON,S_INFO_URL,S_DATA_SIZE,
		S_PROFILE_NAME, S_CONFIGURATION_NAME,
		S_PERMISSIONS, S_PERMISSIONS_OPT, S_INSTALL_NOTIFY, S_DELETE_NOTIFY, 
		S_DELETE_CONFIRM,S_JAR_RSA_SHA1, S_CERTIFICATE1_1
	};
	
	/**
	 * Holds only the entries up to CONFIGURATION_NAME, so the indexes PERMISSIONS and above are
	 * out of bounds for a MIDP 1.0 descriptor.
	 */
	static final String[] fieldNames10 = new String[] {
		S_NAME, S_VERSION, S_VENDOR, S_DESCRIPTION, S_JAR_SIZE, S_JAR_URL, S_ICON, S_INFO_URL, S_DATA_SIZE,
		S_PROFILE_NAME, S_CONFIGURATION_NAME
	};

	// The version of MIDP supported by this JAD file
	public int midpVersion;	
	/**
	 * Mirrors the numbered "MIDlet-n" properties, with list position 0 holding MIDlet-1;
	 * setupMIDlets rebuilds it from the properties.
	 */
	public ArrayList midletList;

	/**
	 * Retrieves the field names for this JAD file, this is implementation
	 * specific and depends on the MIDP version.
	 * 
	 * @return an array containing the field names.
	 */
	public String [] getFieldNames()
	{
		return getFieldNames(midpVersion);
	}
	

	/**
	 * Any version other than MIDP20, including unknown values, gets the MIDP 1.0 field list.
	 */
	public static String[] getFieldNames(int midpVersion)
	{
		if (midpVersion == MIDP20) {
			return fieldNames20;
		}
		return fieldNames10;
	}
	
	/**
	 * Sets the fields required by the MIDP specification to empty values.
	 */
	
	private void initializeRequiredFields()
	{
		// Only the fields that both versions share at the same indexes are set, so this works for
		// either field list.
		String [] fieldNames = getFieldNames();
		setProperty(fieldNames[NAME], ""); //$NON-NLS-1$
		setProperty(fieldNames[VERSION], ""); //$NON-NLS-1$
		setProperty(fieldNames[VENDOR], ""); //$NON-NLS-1$
		setProperty(fieldNames[JAR_SIZE], ""); //$NON-NLS-1$
		setProperty(fieldNames[JAR_URL], ""); //$NON-NLS-1$		
	}

	
	/**
	 * Initializes a new JAD descriptor of the specified MIDP version with an empty MIDLet list.
	 * 
	 * @param midpVersion
	 */
	protected JadFileDescriptor(int midpVersion) {
		this.midpVersion = midpVersion;
		this.midletList = new ArrayList();	
		
		// Runs after midpVersion is set, because the field list depends on the version.
		initializeRequiredFields();
	}

	/**
	 * Gets the MIDletDescriptor at the specified index
	 * 
	 * @param index
	 *            Cannot exceed getMIDletCount.
	 * @return The MIDLetDescriptor at that index.
	 */
	public MIDletDescriptor getMIDlet(int index) {
		// MIDlet indexes are 1-based, so index 1 reads list element 0.
		return (MIDletDescriptor)midletList.get(index -1);
	}

	/**
	 * Returns the number of MIDLets currently contained within this JadFileDescriptor.
	 * 
	 * @return
	 */
	public int getMIDletCount() {
		return midletList.size();
		
	}

	/**
	 * Sets the MIDlet at the specified index to the new value.
	 * 
	 * @param index
	 *            the index must be <= getMIDletCount
	 * @param d
	 *            The MIDletDescriptor to set the MIDlet value to.
	 */
	public void setMIDlet(int index, MIDletDescriptor d) {
		// The descriptor takes the key "MIDlet-" plus index and replaces that property line; the
		// list is then rebuilt from the properties.
		String key = getMIDletKey(index);
		d.setKey(key);
		setPropertyLine(d);
		setupMIDlets();
	}

	/**
	 * Adds the MIDLet to the list of MIDlets
	 * 
	 * @param name the MIDlet name
	 * @param icon the MIDlet icon
	 * @param classname the MIDlet class name
	 */
	public void addMIDlet(String name, String icon, String classname) {
		MIDletDescriptor d = new MIDletDescriptor(name,icon,classname);
		addMIDlet(d);
	}

	/**
	 * Adds the MIDLet to the list of MIDlets.
	 * 
	 * @param d	The MIDletDescriptor to add to the list of Midlets.
	 */
	public void addMIDlet(MIDletDescriptor d) {
		// New MIDlets always get the next number, e.g. with 3 MIDlets the key becomes "MIDlet-4".
		String key = getMIDletKey(midletList.size() + 1);
		d.setKey(key);
		setPropertyLine(d);
		midletList.add(d);
	}
	
	/**
	 * Return the key for the midlet index.
	 * @param index
	 * @return The MIDletKey for this index
	 */
	public static String getMIDletKey(int index)
	{
		// For example, index 2 gives "MIDlet-2".
		return new StringBuffer(MIDLET_PREFIX).append(index).toString();
	}

	public static boolean isMidletNrKey(String key)
	{
		try	{
			// Anything after the prefix that parses as an int counts, e.g. "MIDlet-3";
			// "MIDlet-Name" fails and returns false. Keys shorter than the prefix also return
			// false through the exception.
			String numberString= key.substring(MIDLET_PREFIX.length(), key.length());
			Integer.parseInt(numberString);
			return true;
		} catch (Exception e) {
			return false;
		}		
	}

	/**
	 * Removes the MIDLet specified by the index
	 * 
	 * @param index
	 */
	public void removeMIDlet(int index) {
		// Takes a 1-based index. The highest key is removed and every MIDlet above index moves
		// down one number, e.g. removing 2 of 4 rewrites MIDlet-2 and MIDlet-3 from list items 2
		// and 3 and drops MIDlet-4.
		int max = midletList.size();
		// The super calls skip the list rebuild, so midletList still holds the old order while the
		// loop reads from it.
		super.removeProperty(getMIDletKey(index));
		super.removeProperty(getMIDletKey(max));

		// Shift down all higher MIDlet numbers
		for (int i = index; i < max; i++) {
			super.setProperty(getMIDletKey(i),((MIDletDescriptor)midletList.get(i)).getValue());
		}
		midletList.remove(index -1);
		setupMIDlets();
	}

	/**
	 * The index must be valid for the current version's field list.
	 */
	public void setProperty(int index, String value) {
		setProperty(getFieldNames()[index], value);
	}

	public String getProperty(int index) {
		return getProperty(getFieldNames()[index]);
	}

	public String [] getCustomKeys()
	{
		Set keySet= keySet();
		ArrayList list= new ArrayList(keySet.size());
		Iterator iter= keySet.iterator();
		while (iter.hasNext()) {
			String key= (String)iter.next();
			if (isCustomKey(key)) {
				list.add(key);
			}
		}
		String keys[]= new String[list.size()];
		return (String[]) list.toArray(keys);
	}
	
	public boolean isCustomKey(String key)
	{
		// Every key without the MIDlet- or MicroEdition- prefix is custom.
		if ((key.startsWith(MIDLET_PREFIX)) || (key.startsWith(MICROEDITION_PREFIX))) {
			return false;
		}
		return true;
	}

	/**
	 * Swaps the MIDLetDescriptors at index i and j
	 * 
	 * @param i the index to swap i and j
	 * @param j the index to swap i and j
	 */
	public void swap(int i, int j) {
		// Indexes are 1-based; a missing key for either index also makes the swap a no-op.
		int max = midletList.size();
		if ((i - 1) > max || (j - 1) > max)
			return;
		String mid1= getMIDletKey(i);
		String mid2= getMIDletKey(j);
		MIDletDescriptor d1= (MIDletDescriptor) getPropertyLine(mid1);
		MIDletDescriptor d2= (MIDletDescriptor) getPropertyLine(mid2);
		if (d1 == null || d2 == null) {
			return;
		}
		// Only the values are exchanged; each line keeps its key. The list is then rebuilt from
		// the properties.
		String tempvalue = d1.getValue();
		d1.setValue(d2.getValue());
		d2.setValue(tempvalue);
		setupMIDlets();
	}

	/**
	 * Return a set of class names, one for each midlet.
	 */
	public Set getMIDletClassnames()
	{
		// Duplicate class names collapse into one entry.
		Set set= new HashSet();
		int max = midletList.size();
		for (int i= 0; i < max; i++) {
			set.add(((MIDletDescriptor)midletList.get(i)).classname);
		}
		return set;
	}
	
	/**
	 * Creates and descriptor for a JAD file using the properties for the project
	 * The constructed descriptor will have no MIDlets
	 * @param project
	 * @return the descriptor
	 */
	public static JadFileDescriptor getDescriptor(IProject project) {
		return new JadFileDescriptor(MidpVersionFinder.getVersion(project));
	}

	/**
	 * Creates and populates a descriptor of the specified file.
	 * 
	 * @param file The IFile to open and read in as a JadFile
	 * @return A new JadFileDescriptor.
	 * @throws CoreException
	 */
	public static JadFileDescriptor getDescriptor(IFile file) throws CoreException, IOException {
		JadFileDescriptor instance = new JadFileDescriptor(MidpVersionFinder.getVersion(file));
		instance.loadInto(file,false);
		return instance;
	}

	/**
	 * Setup the midlet list by reading from the properties.
	 * Lines of numbered MIDlet keys are converted to MIDletDescriptors.
	 */
	private void setupMIDlets() {
		
		midletList.clear();
		
		// Reads MIDlet-1, MIDlet-2 and so on until the first missing number, so MIDlets after a
		// gap are left out.
		for (int i = 0;; i++) {
			String key= getMIDletKey(i+1);
			PropertyLine line= getPropertyLine(key);
			if (line == null)
				break;
			MIDletDescriptor d= MIDletDescriptor.convertFrom(line);
			// If convertFrom returned a new object, it replaces the plain line so later lookups
			// return the descriptor.
			if (line != d) {
				d.setKey(key);
				setPropertyLine(d);
			}
			midletList.add(i, d);
		}
	}
	

	public int getMIDPVersion() {
		return midpVersion;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.util.PropertyFile#loadInto(java.io.BufferedReader, boolean)
	 */
	public void loadInto(BufferedReader reader, boolean immediate) throws IOException {
		super.loadInto(reader, immediate);
		setupMIDlets();
	}
	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.util.PropertyFile#loadInto(org.eclipse.core.resources.IFile, boolean)
	 */
	public void loadInto(IFile file, boolean immediate) throws CoreException, IOException {
		super.loadInto(file, immediate);
		setupMIDlets();
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.util.PropertyFile#loadInto(java.io.InputStream, boolean)
	 */
	public void loadInto(InputStream input, boolean immediate) throws IOException {
	    super.loadInto(input, immediate);
		setupMIDlets();
	}
	
	public Object clone()
	{
		// The constructor adds empty required fields, which the copied lines then overwrite.
		JadFileDescriptor clone= new JadFileDescriptor(midpVersion);
		for (Iterator i= lineIterator(); i.hasNext();)	{
			PropertyLine line= (PropertyLine) i.next();
			clone.setPropertyLine((PropertyLine) line.clone());
		}
		clone.setupMIDlets();
		return clone;
	}
	
	public void removeProperty(String key)
	{
		super.removeProperty(key);
		// Only numbered MIDlet keys affect the MIDlet list, so other keys skip the rebuild.
		if (isMidletNrKey(key)) {
			setupMIDlets();
		}
	}
	public void setProperty(String key, String value)
	{
		super.setProperty(key, value);
		if (isMidletNrKey(key)) {
			setupMIDlets();
		}
	}

	/**
	 * Removes from the manifest the MIDlet-n lines the keys no longer hold (MIDlets taken out of
	 * the JAD); mergeInto has put in the others.
	 */
	public void updateManifest(Set keys, PropertyFile manifest) {
		Iterator i = new ArrayList(manifest.keySet()).iterator();
		while (i.hasNext()) {
			String key = (String) i.next();
			if (key != null && isMidletNrKey(key) && !keys.contains(key)) {
				manifest.removeProperty(key);
			}
		}
	}
}
