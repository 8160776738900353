/*
 * Declares a nature id and supplies the WCE container path to its base class.
 */
package com.ibm.ive.j9;

public class CustomProject extends AbstractWSDDProject {

	public static final String CUSTOM_NATURE_ID = "com.ibm.ive.j9.CustomNature";
	
    protected String getContainerPath() {
        return "com.ibm.ive.j9.containers.WCE_CONTAINER";
    }
}
