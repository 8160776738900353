/*
 * Holds help context identifiers, each built from a shared plugin prefix.
 */
package com.ibm.ive.prc;

public interface IPrcCustomFragmentHelpIds {
	final String PREFIX= "com.ibm.ive.prc."; //$NON-NLS-1$
			
	final String CREATE_PALM_APPLICATION_PAGE1= PREFIX + "create_palm_application_page1_context"; //$NON-NLS-1$
}
