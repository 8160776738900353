package com.ibm.ive.palmos.tooling.buildfile;

/**
 * An interface holding constants for the Palm ANT buildfile
 * syntax.  Shared among other classes 
 */
public interface IPalmBuildElementAndAttributeNames {
	/** 
	 * The Elements/Attributes we read from
	 * build executables
	 */
	public static final String PRC_TASKNAME = "jad2prc";//$NON-NLS-1$
	/**
	 * Attribute names read from the jad2prc task; a change here must match the buildfiles that use
	 * them.
	 */
	public static final String CREATORID_ATTR = "creatorId";//$NON-NLS-1$
	public static final String APPNAME_ATTR = "applicationName";//$NON-NLS-1$
	public static final String OUTPUT_ATTR = "outputFile";//$NON-NLS-1$
	public static final String JAD_FILE_ATTR = "jadFile";//$NON-NLS-1$
	public static final String LARGE_ICON_FILE_ATTR = "largeIconFile";//$NON-NLS-1$
	public static final String SMALL_ICON_FILE_ATTR = "smallIconFile";//$NON-NLS-1$
	public static final String KEYSTORE_FILE_ATTR = "keystoreFile";//$NON-NLS-1$
	public static final String MIDP_ATTR = "midp";//$NON-NLS-1$
	public static final String TRANSLATE_ATTR = "translate";//$NON-NLS-1$
	public static final String SCALE_ATTR = "scale"; //$NON-NLS-1$
	public static final String COMPRESS_ATTR = "compress";//$NON-NLS-1$
	public static final String HIGH_RESOLUTION_ATTR = "highResolution";//$NON-NLS-1$
	public static final String SAVE_DEBUG_INFO_ATTR = "saveDebugInfo";//$NON-NLS-1$
	/**
	 * Each dbFlag attribute sets one PalmOS database header flag on the PRC being built.
	 */
	public static final String DBFLAG_BACKUP = "dbFlagBackup";//$NON-NLS-1$
	public static final String DBFLAG_BUNDLE = "dbFlagBundle";//$NON-NLS-1$
	public static final String DBFLAG_HIDDEN = "dbFlagHidden";//$NON-NLS-1$
	public static final String DBFLAG_LAUNCHABLE_DATA = "dbFlagLaunchableData";//$NON-NLS-1$
	public static final String DBFLAG_PROTECT = "dbFlagProtect";//$NON-NLS-1$
	public static final String DBFLAG_RESET = "dbFlagReset";//$NON-NLS-1$
	public static final String VMOPTIONS = "vmOptions";//$NON-NLS-1$
	/**
	 * Attributes of the pilrc task, which compiles an rcp resource file into outputDir.
	 */
	public static final String PILRC_TASKNAME = "pilrc";//$NON-NLS-1$
	public static final String RCP_INFILE_ATTR = "rcpFile";//$NON-NLS-1$
	public static final String RCP_OUTPUT_DIR_ATTR = "outputDir";//$NON-NLS-1$
}
