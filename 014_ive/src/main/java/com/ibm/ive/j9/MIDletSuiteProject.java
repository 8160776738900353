package com.ibm.ive.j9;

/**
 * Represents the MIDlet Suite project 
 */
public class MIDletSuiteProject extends AbstractWSDDProject {
	
	/**
	 * Nature id of MIDlet suite projects.
	 */
	public static final String MIDlet_SUITE_NATURE_ID= "com.ibm.ive.j9.MIDletSuiteNature"; //$NON-NLS-1$

	/**
	 * Returns the classpath `container' id of this workspace project.
	 */
	protected String getContainerPath() {
		// This is the id of the classpath container that MIDlet suite projects use.
		return "com.ibm.ive.j9.containers.J2ME_CONTAINER"; //$NON-NLS-1$
	}	
	
}
