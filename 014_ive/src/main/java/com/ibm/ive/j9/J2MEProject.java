/*
 * Declares the J2ME nature id and supplies the J2ME classpath container path to its base class.
 */
package com.ibm.ive.j9;

public class J2MEProject extends AbstractWSDDProject {

	public static final String J2ME_NATURE_ID = "com.ibm.ive.j9.J2MENature";
	
	/**
	 * @see com.ibm.ive.j9.AbstractWSDDProject#getContainerPath()
	 */
	protected String getContainerPath() {
		return "com.ibm.ive.j9.containers.J2ME_CONTAINER";
	}

}
