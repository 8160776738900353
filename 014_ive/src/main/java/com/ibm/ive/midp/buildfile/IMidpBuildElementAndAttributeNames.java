package com.ibm.ive.midp.buildfile;

/**
 * Element and attribute names for the JAD build tasks; build files written with these names depend
 * on their exact spelling.
 */
public interface IMidpBuildElementAndAttributeNames {
	
	/** updatejad taskname within build.xml */
	public static final String JAD_TASKNAME = "updatejad"; //$NON-NLS-1$

	/** inputjadfile attribute within the build.xml */
	public static final String INPUT_JADFILE_ATTR = "inputJadFile";  //$NON-NLS-1$

	/** outputjadfile attribute within the build.xml */
    public static final String OUTPUT_JADFILE_ATTR = "outputJadFile"; //$NON-NLS-1$

	/** includemidlets taskname within the build.xml */
    public static final String INCLUDE_MIDLETS_TASKNAME = "includemidlets"; //$NON-NLS-1$

	/** jarfilename attribute within the build.xml */
    public static final String JARFILE_ATTR = "jarFile";  //$NON-NLS-1$

	/** jadfilename attribute within the build.xml */
    public static final String JADFILE_ATTR = "jadFile";  //$NON-NLS-1$
}
