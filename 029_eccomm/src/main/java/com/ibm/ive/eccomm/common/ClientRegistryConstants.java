package com.ibm.ive.eccomm.common;

import com.ibm.osg.smf.Constants;

/**
 * Keys of the client registry properties.
 */
public interface ClientRegistryConstants extends Constants {
	
	/** The URI to reach the IVE server */
	public final static String KEY_SERVER_URI = "com.ibm.ive.server.uri";
	/** The URI for session service */
	public final static String KEY_SESSIONSERVER = "com.ibm.ive.sessionserver";
	/** The URI for component service */
	public final static String KEY_COMPONENTSERVER = "com.ibm.ive.componentserver";
	/** The URI for job service */
	public final static String KEY_JOBSERVER = "com.ibm.ive.jobserver";

}
