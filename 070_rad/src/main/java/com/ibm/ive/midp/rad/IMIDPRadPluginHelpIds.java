/*
 * Help context identifiers for the plugin, each built from one shared prefix.
 */
package com.ibm.ive.midp.rad;

public interface IMIDPRadPluginHelpIds {

	public static final String PREFIX = "com.ibm.ive.midp.rad."; //$NON-NLS-1$
	
	public static final String MIDP_RAD_CONTEXT = PREFIX + "midp_rad_context"; //$NON-NLS-1$

}
