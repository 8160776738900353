/*
 * Element and attribute names shared by the build-file generator and the Ant tasks. Each attribute
 * maps by name to a task setter, for example creatorId to setCreatorId and outputFile to
 * setOutputFile.
 */
package com.ibm.ive.prc.buildfile;

/**
 *
 * Constants for palm Ant tasks
 */
public interface IPalmBuildElementAndAttributeNames {
	static String PRC_TASKNAME = "jxe2prc";

	// jxe2prc parameters
	static String CREATORID_ATTR = "creatorId";
	static String APPNAME_ATTR = "applicationName";
	static String OUTPUT_ATTR = "outputFile";
	static String MIDP_ATTR = "midp";
	static String TRANSLATE_ATTR = "translate";
	static String SCALE_ATTR = "scale";
	static String COMPRESS_ATTR = "compress";

	// pilrc parameters
	static String PILRC_TASKNAME = "pilrc";
	static String RCP_INFILE_ATTR = "rcpFile";
	static String RCP_OUTPUT_DIR_ATTR = "outputDir";
}
