/*
 * Holds the Ant task name "preverify" and the names of its attributes as shared string constants,
 * so CLDC build file code can write and read the preverify element in one consistent spelling.
 */
package com.ibm.ive.cldc.buildfile;

/**
 * Contains the Ant build elements and attributes for CLDC.
 */
public interface ICldcBuildElementAndAttributesNames {

	//AntTasks
	public final static String PREVERIFY_TASKNAME = "preverify";
	
	
	public final static String PREVERIFY_JARFILE_ATTR = "jarFile";
	public final static String PREVERIFY_CLDC_ATTR = "cldc";
	public final static String PREVERIFY_NOFINALIZE_ATTR = "nofinalize";
	public final static String PREVERIFY_NONATIVE_ATTR = "nonative";
	public final static String PREVERIFY_NOFP_ATTR = "nofp";


}
