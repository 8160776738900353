package com.ibm.ive.eccomm.bde.server.launching;

import com.ibm.ive.eccomm.bde.client.launching.IClientLaunchingConstants;

/**
 * Constants of the local bundle server launch: its configuration type, its default name, the
 * framework it runs in and the server options the options tab stores. Each option's attribute key
 * is the start of the system property definition, the attribute value its end.
 */
public interface ServerLaunchConstants {

	public static final String DEFAULT_CONFIG_NAME = "Local Bundle Server"; //$NON-NLS-1$

	/** The server runs as bundles of a framework, started like the local client's. */
	public static final String SERVER_MAIN_TYPE = IClientLaunchingConstants.CLIENT_MAIN_TYPE;

	public static final String ATTR_HTTP_PORT = "-Dorg.osgi.service.http.port="; //$NON-NLS-1$
	/**
	 * The '/' is part of the key, so the stored value is the bare context name. The default
	 * becomes "/smf".
	 */
	public static final String ATTR_CONTEXT_NAMES = "-Dcom.ibm.ive.eccomm.server.context.names=/"; //$NON-NLS-1$
	public static final String ATTR_INITIAL_USER = "-Dcom.ibm.osg.smf.bd.initialUser="; //$NON-NLS-1$
	public static final String ATTR_INITIAL_USER_PASSWORD = "-Dcom.ibm.osg.smf.bd.initialUserPassword="; //$NON-NLS-1$

	/**
	 * Each key must start with "-D" and contain '=', because getVMArguments splits the definition
	 * there.
	 */
	public static final String[] SERVER_OPTIONS = {ATTR_HTTP_PORT, ATTR_CONTEXT_NAMES, ATTR_INITIAL_USER, ATTR_INITIAL_USER_PASSWORD};
	/**
	 * Matched by index with SERVER_OPTIONS, so both arrays must have the same length and order.
	 */
	public static final String[] SERVER_OPTION_DEFAULTS = {"8080", "smf", "Admin", "Admin"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
}
