package com.ibm.ive.eccomm.bde.tooling;

/**
 * This interface defines the names and types of files associated with a
 * bundle.
 */
public interface IBundleFileConstants {	

	public static final String MANIFEST_FOLDERNAME = "META-INF"; //$NON-NLS-1$
	public static final String SYSTEM_BUNDLE_FILENAME = "SYSTEMBUNDLE.MF"; //$NON-NLS-1$
	public static final String MANIFEST_FILENAME = "MANIFEST.MF"; //$NON-NLS-1$
	public static final String ATTRIBUTES_FILENAME = "IVEATTRS.XML";	//$NON-NLS-1$
	public static final String RESOURCES_FILENAME = "IVERES.XML";	//$NON-NLS-1$
	public static final String BUNDLE_DESCRIPTION_FILENAME = ".bndldesc";	//$NON-NLS-1$
	public static final String PERMISSION_INFO_FILENAME = "permission.info";	//$NON-NLS-1$

	// bundle resource file types (also usable as bit flags)
	public static final int SYSTEM_BUNDLE = 1;
	/**
	 * Each type is a distinct power of two, so sets of types can be combined and tested with
	 * bitwise operators.
	 */
	public static final int MANIFEST = 2;
	public static final int IVE_ATTRS = 4;
	public static final int IVE_RES = 8;
	public static final int BUNDLE_DESCRIPTION = 16;
	public static final int PERMISSION_INFO = 32;
	/**
	 * Zero matches no bit, so UNKNOWN is never contained in any mask.
	 */
	public static final int UNKNOWN = 0;
	public static final int ALL_FILETYPES = SYSTEM_BUNDLE | MANIFEST | IVE_ATTRS | IVE_RES | BUNDLE_DESCRIPTION | PERMISSION_INFO ;	
	/**
	 * Same as ALL_FILETYPES except that BUNDLE_DESCRIPTION is left out.
	 */
	public static final int EXPORTABLE_FILETYPES = SYSTEM_BUNDLE | MANIFEST | IVE_ATTRS | IVE_RES | PERMISSION_INFO ;	
}
