package com.ibm.ive.eccomm.bde.client.launching;

import com.ibm.ive.eccomm.bde.CDSBundleCoreMessages;

/**
 *  Constants used by the CDS Bundle Development Client in the LaunchingPlugin
 */
public interface IClientLaunchingConstants {

	/**
	 * "-nojit" is a VM argument to use in the vmarguments list to disable JIT
	 * when launching client JVMs.
	 * Value is <code>"-nojit"</code>
	 */
	String VM_ARG_NO_JIT = "-nojit";

	/**
	 * "-r" is a client argument requesting that resource support be launched
	 * on the particular client
	 * Value is <code>"-r"</code>
	 */
	String ARG_RESOURCE_SUPPORT_SHORT = "-r";

	/**
	 * "-resourceManagement" is a client argument requesting that resource
	 * support be launched on the particular client.  This is an alias for
	 * {@link #ARG_RESOURCE_SUPPORT_SHORT}
	 * Value is <code>"-resourceManagement"</code>
	 */
	String ARG_RESOURCE_SUPPORT_LONG = "-resourceManagement";
	
	/**
	 * "-platform" is a client argument setting the platform(repository type) to be used by the client
	 * Value is <code>"-platform:"</code>
	 */
	String ARG_PLATFORM = "-platform:";

	/**
	 * "-ide" is a client argument specifying the console port which is passed
	 * to the client when the client is launched from the Workbench so that
	 * console output is pipe back to the client
	 * Value is <code>"-ide"</code>
	 */
	String ARG_IDE = "-ide";
	
	/**
	 * "reset" is a client argument requesting that persistence be clearead
	 * Value is <code>"reset"</code>
	 */
	String ACTION_RESET = "reset";
	
	/**
	 * "compact" is a client argument requesting that compact be executed
	 * Value is <code>"compact"</code>
	 */
	String ACTION_COMPACT = "compact";
	
	/**
	 * The default platform is actually just a file based platform.
	 */
	String PLATFORM_FILE = "";
	
	/**
	 * The flash platform id.
	 */
	String PLATFORM_FLASH = "com.ibm.osg.smf.platform.flash.FlashBundleStore";
	
	/**
	 * Property key for specifying filename to flash platform
	 */
	String KEY_FILENAME = "fileName=";
	
	/**
	 * Property key for specifying bundle data directory to flash platform
	 */
	String KEY_BUNDLEDIR = "bundledir=";
	
	/**
	 * Property key for action 
	 */
	String KEY_ACTION = "action";
	
	/**
	 * Key seperator
	 */
	String KEY_SEPERATOR = ":";
	
	/**
	 * Key to be used so we can differentiate between windows local and remote so
	 * we can appropriately display messages on the transport status
	 */
	String KEY_LOCALCLIENT ="com.ibm.osg.smf.client.local";

	/**
	 * The default port of a CDS Bundle Development Client.  If this port is
	 * not supplied in the start arguments, the port number on the server will
	 * be set to this value
	 * Value is <code>1457</code>
	 */
	int DEFAULT_CLIENT_PORT = 1457;

	/**
	 * The key for the symbol path provider attribute.
	 * Value is <code>org.eclipse.jdt.launching.j9.SYMBOL_PATH_PROVIDER</code>
	 */
	String ATTR_SYMBOL_PROVIDER = "org.eclipse.jdt.launching.j9.SYMBOL_PATH_PROVIDER";
	/**
	 * Key to specify whether or not to use the default symbol provider.
	 */
	String ATTR_SYMBOL_USE_DEFAULT = "org.eclipse.jdt.launching.j9.DEFAULT_SYMBOL_PATH";
	
	/**
	 * Name of the main class in the client jar file
	 * Value is <code>"com.ibm.osg.smf.SMFLauncher"</code>
	 */
	String CLIENT_MAIN_TYPE = "com.ibm.osg.smf.SMFLauncher";

	/**
	 * The filename of the initialization file that is to be passed to the client
	 * Value is <code>"smf.properties"</code>
	 */
	String CLIENT_PROPERTIES_FILENAME = "smf.properties";
	
	/**
	 * A string to be used as a key to set the CommandLine Client Classlib System property.
	 * Value is <code> "com.ibm.ive.eccomm.bde.ui.client.launching.client_classlib" </code>
	 */
	String CLIENT_CLASSLIB = "com.ibm.ive.eccomm.bde.ui.client.launching.client_classlib";
	
	/**
	 * A string to be used as a key to set the CommandLine Client Hostname System property.
	 * Value is <code> "com.ibm.ive.eccomm.bde.ui.client.launching.client_hostname" </code>
	 */
	String CLIENT_HOSTNAME = "com.ibm.ive.eccomm.bde.ui.client.launching.client_hostname";
	
	/**
	 * A string to be used as a key to set the CommandLine Client Port System property.
	 * Value is <code> "com.ibm.ive.eccomm.bde.ui.client.launching.client_port" </code>
	 */
	String CLIENT_PORT = "com.ibm.ive.eccomm.bde.ui.client.launching.client_port";

	/**
	 * The ID of the launch configuration for launching a local SMF Client.
	 */
	String ID_LOCAL_CLIENT_LAUNCH_TYE = "com.ibm.ive.eccomm.bde.launching.localClient";

	/**
	 * The ID of the launch configuration for launching a remote client
	 */
	String ID_REMOTE_CLIENT_LAUNCH_TYE = "com.ibm.ive.eccomm.bde.launching.remoteClient";

	/**
	 * The ID of the launch configuration classpath provider
	 */
	String ID_CLIENT_CLASSPATH_PROVIDER = "com.ibm.ive.eccomm.bde.client.launching.ClientClasspathProvider";
	/**
	 * The ID of the launch configuration sourcepath provider
	 */
	String ID_CLIENT_SOURCEPATH_PROVIDER = "com.ibm.ive.eccomm.bde.client.launching.ClientSourcePathProvider";
	/**
	 * The ID of the launch configuration symbol path provider
	 */
	String ID_CLIENT_SYMBOLPATH_PROVIDER = "com.ibm.ive.eccomm.bde.client.launching.ClientSymbolPathProvider";
	/**
	 * Constant to specify the initial name of a local SMF Client launch.  This
	 * appears in the Run Client dialog
	 */
	String DEFAULT_LOCAL_CONFIG_NAME = CDSBundleCoreMessages.getString("IClientLaunchingConstants.SMF_Client_21");

	/**
	 * Constant to specify the initial name of a remote SMF Client launch.  This
	 * appears in the Run Client dialog
	 */
	String DEFAULT_REMOTE_CONFIG_NAME = CDSBundleCoreMessages.getString("IClientLaunchingConstants.Remote_SMF_Client_22");

	/**
	 * Attribute for storing client properties inside a launch configuration
	 */
	String ATTR_CLIENT_PROPERTIES = "com.ibm.ive.eccomm.bde.client.launching.properties";
	
	/**
	 * The key used for the operating system name.
	 */
	String ATTR_OS = "org.osgi.framework.os.name"; 
	/**
	 * The key used for the operating system version.
	 */
	String ATTR_OSVERSION = "org.osgi.framework.os.version"; 
	/**
	 * The key used for the language.
	 */
	String ATTR_LANGUAGE = "org.osgi.framework.language"; 
	/**
	 * The key used for the country-id.
	 */
	String ATTR_COUNTRY = "com.ibm.osg.smf.country";

	/**
	 * The key used for the station-id.
	 */
	String ATTR_STATIONID = "com.ibm.osg.smf.stationid";

	/**
	 * The key used for the processor.
	 */
	String ATTR_PROCESSOR = "org.osgi.framework.processor"; //$NON-NLS-1$

	/**
	 * The key used for the endian.
	 */
	String ATTR_ENDIAN = "com.ibm.osg.smf.endian"; //$NON-NLS-1$
	
	/**
	 * The key used for the address length.
	 */
	String ATTR_ADDRESSLENGTH = "com.ibm.osg.smf.addresslength"; //$NON-NLS-1$

	/**
	 * The key used for the hardware model.
	 */
	String ATTR_HARDWAREMODEL = "com.ibm.osg.smf.hardware.model"; //$NON-NLS-1$

	/**
	 * The key used for the hardware type.
	 */
	String ATTR_HARDWARETYPE = "com.ibm.osg.smf.hardware.type"; //$NON-NLS-1$

	/**
	 * The key used for the hardware version.
	 */
	String ATTR_HARDWAREVERSION = "com.ibm.osg.smf.hardware.version"; //$NON-NLS-1$
	
	/**
	 * The key used for the initial password.
	 */
	String ATTR_INITIALUSERPW = "com.ibm.osg.smf.bd.initialUserPassword"; //$NON-NLS-1$
	/**
	 * The key used for the initial username.
	 */
	String ATTR_INITIALUSER = "com.ibm.osg.smf.bd.initialUser"; //$NON-NLS-1$
	/**
	 * The key used to provide the server address.
	 */
	String ATTR_SERVER = "com.ibm.osg.smf.bd.server"; //$NON-NLS-1$
	/**
	 * The key used to provide the webappname (/smf).
	 */
	String ATTR_SERVER_WEBAPP_NAME = "com.ibm.osg.smf.bd.server.webappname"; //$NON-NLS-1$
	
	/**
	 * The key used to provide the bundles data directory.
	 */
	String ATTR_FLASH_BUNDLES_DATA_DIRECTORY = "com.ibm.osg.smf.flashBundlesDataDirectory"; //$NON-NLS-1$
	/**
	 * The key used to indicate that the BundleDevelopmentPlugin should not handle the install 
	 * of bundles (and instead use the standard protocol).
	 */
	String ATTR_INSTALL_SMFBDPROTOCOLONLY = "com.ibm.osg.smf.bd.smfbdProtocolOnly"; //$NON-NLS-1$
	
	/**
	 * The key used to indicate how want package dependencies to be included in the bundle data.
	 */
	String ATTR_BUNDLEDEPENDENCY_INCLUDEPACKAGES = "com.ibm.osg.smf.bundledependency.includePackages"; //$NON-NLS-1$
	
	/**
	 * The key used to indicate how want service dependencies to be included in the bundle data.
	 */
	String ATTR_BUNDLEDEPENDENCY_INCLUDESERVICES = "com.ibm.osg.smf.bundledependency.includeServices"; //$NON-NLS-1$
	
	/**
	 * The key used to indicate how want active service dependencies to be included in the bundle data.
	 */
	String ATTR_BUNDLEDEPENDENCY_INCLUDEACTIVESERVICES= "com.ibm.osg.smf.bundledependency.includeActiveServices"; //$NON-NLS-1$
	
	/**
	 * The key used to provide the deafult http ports for http multiport service.
	 */
	String ATTR_DEFAULT_HTTP_PORT = "com.ibm.osg.service.http.defaultports"; //$NON-NLS-1$

	/**
	 * The default value for the station id.
	 */
	String DEFAULT_STATIONID = "78"; //$NON-NLS-1$
	/**
	 * The default value for the processor.
	 */
	String DEFAULT_PROCESSOR = "x86"; //$NON-NLS-1$

	/**
	 * The default value for the endian.
	 */
	String DEFAULT_ENDIAN = "le"; //$NON-NLS-1$
	
	/**
	 * The default value for the address length.
	 */
	String DEFAULT_ADDRESSLENGTH = "32"; //$NON-NLS-1$

	/**
	 * The default value for the hardware model.
	 */
	String DEFAULT_HARDWAREMODEL = "clone"; //$NON-NLS-1$

	/**
	 * The default value for the hardware type.
	 */
	String DEFAULT_HARDWARETYPE = "pc"; //$NON-NLS-1$

	/**
	 * The default value for the hardware version.
	 */
	String DEFAULT_HARDWAREVERSION = "unknown"; //$NON-NLS-1$
	
	/**
	 * The default value for the initial password.
	 */
	String DEFAULT_INITIALUSERPW = "password"; //$NON-NLS-1$
	/**
	 * The default value for the initial username.
	 */
	String DEFAULT_INITIALUSER = "guest"; //$NON-NLS-1$
	/**
	 * The default value for the server address.
	 */
	String DEFAULT_SERVER = "localhost:8080"; //$NON-NLS-1$
	/**
	 * The default value for the webapp name (/smf).
	 */
	String DEFAULT_SERVER_WEBAPP_NAME = "/smf"; //$NON-NLS-1$

	/**
	 * The default value for the flash bundles data directory.
	 */
	String DEFAULT_FLASH_BUNDLES_DATA_DIRECTORY = "bundlesData"; //$NON-NLS-1$
	/**
	 * The default value for the smfbdProtocolOnly flag.
	 */
	String DEFAULT_INSTALL_SMFBDPROTOCOLONLY = "false"; //$NON-NLS-1$

	/**
	 * The default value for the package dependency inclusion flag.
	 */
	String DEFAULT_BUNDLEDEPENDENCY_INCLUDEPACKAGES = "true"; //$NON-NLS-1$	
	
	/**
	 * The default value for the service dependency inclusion flag.
	 */
	String DEFAULT_BUNDLEDEPENDENCY_INCLUDESERVICES = "true"; //$NON-NLS-1$	
	
	/**
	 * The default value for the active service dependency inclusion flag.
	 */
	String DEFAULT_BUNDLEDEPENDENCY_INCLUDEACTIVESERVICES = "true"; //$NON-NLS-1$	
	
	/**
	 * The default value for the http default ports for multiport http service flag.
	 */
	String DEFAULT_DEFAULT_HTTP_PORT = ""; //$NON-NLS-1$	

	/**
	 * This list specifies the standard order of the client properties.
	 */
	String[] CLIENT_ATTRIBUTE_LIST = {
			ATTR_STATIONID,
			ATTR_PROCESSOR,
			ATTR_ENDIAN,
			ATTR_ADDRESSLENGTH,
			ATTR_HARDWAREMODEL,
			ATTR_HARDWARETYPE,
			ATTR_HARDWAREVERSION,
			ATTR_OS,
			ATTR_OSVERSION,
			ATTR_LANGUAGE,
			ATTR_COUNTRY,
			ATTR_INITIALUSERPW,
			ATTR_INITIALUSER,
			ATTR_SERVER,
			ATTR_SERVER_WEBAPP_NAME,
			ATTR_FLASH_BUNDLES_DATA_DIRECTORY,
			ATTR_INSTALL_SMFBDPROTOCOLONLY,
			ATTR_BUNDLEDEPENDENCY_INCLUDEPACKAGES,
			ATTR_BUNDLEDEPENDENCY_INCLUDESERVICES,
			ATTR_BUNDLEDEPENDENCY_INCLUDEACTIVESERVICES,
			ATTR_DEFAULT_HTTP_PORT
	};
	
	/**
	 * File names of the runtime jars for the client framework; each entry is a bare file name with
	 * no directory part.
	 */
	String[] SMF_RUNTIME_JARS = {
			"smf.jar", 
			"smfbd.jar", 
			"smfconsole.jar", 
			"flashplatform.jar"
	};
	
	/**
	 * File names of the extra jars for resource support, kept apart from SMF_RUNTIME_JARS so they
	 * can be included only when resource support is asked for.
	 */
	String[] SMF_RUNTIME_RESORUCE_JARS = {
			"resmanimpl.jar",
			"resmanconsole.jar"
	};
}
