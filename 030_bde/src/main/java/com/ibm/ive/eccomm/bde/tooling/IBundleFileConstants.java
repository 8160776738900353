/*
 * Defines bit flags for the bundle file kinds, masks that combine them, and the fixed folder and
 * file names those kinds use.
 */
package com.ibm.ive.eccomm.bde.tooling;

public interface IBundleFileConstants {
    final public static int SYSTEM_BUNDLE = 0x0001;
    final public static int MANIFEST = 0x0002;
    final public static int IVE_ATTRS = 0x0004;
    final public static int IVE_RES = 0x0008;
    final public static int BUNDLE_DESCRIPTION = 0x0010;
    final public static int PERMISSION_INFO = 0x0020;
    final public static int UNKNOWN = 0x0040;
    /**
     * 0x003F sets the six flags from SYSTEM_BUNDLE to PERMISSION_INFO and leaves out UNKNOWN.
     */
    final public static int ALL_FILETYPES = 0x003F;
    /**
     * 0x006F is every flag except BUNDLE_DESCRIPTION, so UNKNOWN files are exported but the bundle
     * description file is not.
     */
    final public static int EXPORTABLE_FILETYPES = 0x006F;
    
	final public static String MANIFEST_FOLDERNAME = "META-INF"; //$NON-NLS-1$
    
    // file names
	final public static String SYSTEM_BUNDLE_FILENAME = "SYSTEMBUNDLE.MF"; //$NON-NLS-1$
    final public static String MANIFEST_FILENAME = "MANIFEST.MF"; //$NON-NLS-1$
    final public static String ATTRIBUTES_FILENAME = "IVEATTRS.XML"; //$NON-NLS-1$
    final public static String RESOURCES_FILENAME = "IVERES.XML"; //$NON-NLS-1$
    final public static String BUNDLE_DESCRIPTION_FILENAME = ".bndldesc"; //$NON-NLS-1$
    final public static String PERMISSION_INFO_FILENAME = "permission.info"; //$NON-NLS-1$
    final public static String METATYPE_FILENAME = "METATYPE.XML"; //$NON-NLS-1$
}
