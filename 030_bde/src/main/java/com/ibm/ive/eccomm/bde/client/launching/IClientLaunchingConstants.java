/*
 * Holds the shared keys, default values, argument flags and identifiers for launching an SMF
 * client from the IDE. The launch delegate reads the port from the "-ide" program argument, writes
 * the client property map to the properties file named here, and marks local launches. The setup
 * utilities use the same constants to fill new configurations: the main type, the classpath
 * provider, the J9 argument set and the list of property keys copied from preferences. Each ATTR_
 * key that has a matching DEFAULT_ entry pairs a property name with its default string value.
 */
package com.ibm.ive.eccomm.bde.client.launching;

import com.ibm.ive.eccomm.bde.CDSBundleCoreMessages;

import java.io.File;
import java.io.FilenameFilter;

public interface IClientLaunchingConstants
{
	/**
	 * Added to the VM arguments by addOrRemoveJ9SpecificVMArgs when the configured VM type is J9,
	 * and removed otherwise; each entry is matched as a whole argument.
	 */
	public static final String J9_SPECIFIC_VM_ARGS[] = {"-Xalwaysclassgc","-Xgc:stringconstantGC"};
	public static final String SMF_RUNTIME_JARS[] = {"smf.jar","smfbd.jar","smfconsole.jar"};
	/**
	 * Case-sensitive name test: "SMFCoreMsg_de.jar" is accepted, while "SMFCoreMsg_de.zip" and
	 * "smfcoremsg_de.jar" are rejected. The dir argument is ignored.
	 */
	public static final FilenameFilter SMF_RUNTIME_NLS_JARS_FILEFILTER = new FilenameFilter()
	{
		public boolean accept(File dir, String name)
        {
			if(name.startsWith("SMFCoreMsg_") && name.endsWith(".jar"))
				return true;
			else
				return false;
        }
	};
	
	public static final String SMF_RUNTIME_RESORUCE_JARS[] = { "resmanimpl.jar","resmanconsole.jar" };
	
	public static final String VM_ARG_NO_JIT = "-nojit";
	public static final String ARG_RESOURCE_SUPPORT_SHORT = "-r";
	public static final String ARG_RESOURCE_SUPPORT_LONG = "-resourceManagement";
	public static final String ARG_PLATFORM =  "-platform:";
	/**
	 * A bare "-ide" program argument selects DEFAULT_CLIENT_PORT, and "-ide" + KEY_SEPERATOR +
	 * number gives an explicit port, such as "-ide:2000".
	 */
	public static final String ARG_IDE = "-ide";
	public static final String ACTION_RESET = "reset";
	public static final String ACTION_COMPACT = "compact";
	public static final String PLATFORM_FILE = "";
	public static final String KEY_FILENAME =  "fileName=";
	public static final String KEY_BUNDLEDIR = "bundledir=";
	public static final String KEY_ACTION = "action";
	/**
	 * Joined to ARG_IDE to form the "-ide:" prefix; findPortFromArgs skips exactly one character
	 * after "-ide", so this must stay a single character.
	 */
	public static final String KEY_SEPERATOR = ":";
	
	/**
	 * Set on the launch with itself as the value; only its presence marks the launch as a local
	 * client.
	 */
	public static final String KEY_LOCALCLIENT = "com.ibm.osg.smf.client.local";
	/**
	 * Port returned by findPortFromArgs when the program arguments contain "-ide" with no port
	 * after it.
	 */
	public static final int DEFAULT_CLIENT_PORT = 1457;
	
	public static final String ATTR_SYMBOL_PROVIDER = "org.eclipse.jdt.launching.j9.SYMBOL_PATH_PROVIDER";
	public static final String ATTR_SYMBOL_USE_DEFAULT = "org.eclipse.jdt.launching.j9.DEFAULT_SYMBOL_PATH";
	
	public static final String CLIENT_MAIN_TYPE = "com.ibm.osg.smf.SMFLauncher";
	/**
	 * Name of the file that writeClientProperties creates in the launch working directory from the
	 * ATTR_CLIENT_PROPERTIES map.
	 */
	public static final String CLIENT_PROPERTIES_FILENAME = "smf.properties";
	public static final String CLIENT_CLASSLIB = "com.ibm.ive.eccomm.bde.ui.client.launching.client_classlib";
	public static final String CLIENT_HOSTNAME = "com.ibm.ive.eccomm.bde.ui.client.launching.client_hostname";
	public static final String CLIENT_PORT = "com.ibm.ive.eccomm.bde.ui.client.launching.client_port";

	
	/**
	 * Launch configuration type ids for the local and remote client launches.
	 */
	public static final String ID_LOCAL_CLIENT_LAUNCH_TYE = "com.ibm.ive.eccomm.bde.launching.localClient";
	public static final String ID_REMOTE_CLIENT_LAUNCH_TYE = "com.ibm.ive.eccomm.bde.launching.remoteClient";
	
	/**
	 * The classpath provider id is stored in new configurations by setDefaultClasspath, together
	 * with the default-classpath flag.
	 */
	public static final String ID_CLIENT_CLASSPATH_PROVIDER = "com.ibm.ive.eccomm.bde.client.launching.ClientClasspathProvider";
	public static final String ID_CLIENT_SOURCEPATH_PROVIDER = "com.ibm.ive.eccomm.bde.client.launching.ClientSourcePathProvider";
	public static final String ID_CLIENT_SYMBOLPATH_PROVIDER = "com.ibm.ive.eccomm.bde.client.launching.ClientSymbolPathProvider";
	
	/**
	 * These names come from the message bundle and are looked up once, when the interface is
	 * initialized, not on each use.
	 */
	public static final String DEFAULT_LOCAL_CONFIG_NAME =  CDSBundleCoreMessages.getString("IClientLaunchingConstants.SMF_Client_21"); //$NON-NLS-1$
	public static final String DEFAULT_REMOTE_CONFIG_NAME = CDSBundleCoreMessages.getString("IClientLaunchingConstants.Remote_SMF_Client_22"); //$NON-NLS-1$
	
			
	/**
	 * Configuration attribute that holds a Properties map; setClientOptionsDefaults fills it from
	 * preferences, and writeClientProperties writes it to disk.
	 */
	public static final String ATTR_CLIENT_PROPERTIES = "com.ibm.ive.eccomm.bde.client.launching.properties";
	/**
	 * Property names written into the client properties file; the values are strings because they
	 * are stored in a Properties object.
	 */
	public static final String ATTR_OS = "org.osgi.framework.os.name";
	public static final String ATTR_OSVERSION = "org.osgi.framework.os.version";
	public static final String ATTR_LANGUAGE = "org.osgi.framework.language";
	public static final String ATTR_COUNTRY = "com.ibm.osg.smf.country";
	public static final String ATTR_STATIONID = "com.ibm.osg.smf.stationid";
		public static final String ATTR_PROCESSOR = "org.osgi.framework.processor";
	public static final String ATTR_ENDIAN = "com.ibm.osg.smf.endian";
	public static final String ATTR_ADDRESSLENGTH = "com.ibm.osg.smf.addresslength";
	public static final String ATTR_HARDWAREMODEL = "com.ibm.osg.smf.hardware.model";
	public static final String ATTR_HARDWARETYPE = "com.ibm.osg.smf.hardware.type";
	public static final String ATTR_HARDWAREVERSION = "com.ibm.osg.smf.hardware.version";
	public static final String ATTR_INITIALUSERPW = "com.ibm.osg.smf.bd.initialUserPassword";
	public static final String ATTR_INITIALUSER = "com.ibm.osg.smf.bd.initialUser";
	public static final String ATTR_SERVER = "com.ibm.osg.smf.bd.server";
	public static final String ATTR_SERVER_WEBAPP_NAME = "com.ibm.osg.smf.bd.server.webappname";
	public static final String ATTR_INSTALL_SMFBDPROTOCOLONLY = "com.ibm.osg.smf.bd.smfbdProtocolOnly";
	public static final String ATTR_BUNDLEDEPENDENCY_INCLUDEPACKAGES = "com.ibm.osg.smf.bundledependency.includePackages";
	public static final String ATTR_BUNDLEDEPENDENCY_INCLUDESERVICES = "com.ibm.osg.smf.bundledependency.includeServices";
	public static final String ATTR_BUNDLEDEPENDENCY_INCLUDEACTIVESERVICES = "com.ibm.osg.smf.bundledependency.includeActiveServices";

	/**
	 * HTTP port related property keys, paired with the DEFAULT_ values further down.
	 */
	public static final String ATTR_OSGI_HTTP_PORT = "org.osgi.service.http.port";
	public static final String ATTR_DEFAULT_HTTP_PORTS = "com.ibm.osg.service.http.defaultports";
	public static final String ATTR_WEBCONTAINER_DEFAULTPORTS = "com.ibm.osg.webcontainer.defaultports";
	
	
	/**
	 * Default strings for the ATTR_ keys above, kept as text because they end up as property
	 * values.
	 */
	public static final String DEFAULT_STATIONID = "78";
  public static final String DEFAULT_PROCESSOR = "x86";
	public static final String DEFAULT_ENDIAN = "le";
	public static final String DEFAULT_ADDRESSLENGTH = "32";
	public static final String DEFAULT_HARDWAREMODEL = "clone";
	public static final String DEFAULT_HARDWARETYPE = "pc";
	public static final String DEFAULT_HARDWAREVERSION = "unknown";
	public static final String DEFAULT_INITIALUSERPW = "password";
	public static final String DEFAULT_INITIALUSER = "guest";
	public static final String DEFAULT_SERVER = "localhost:8080";
	public static final String DEFAULT_SERVER_WEBAPP_NAME = "/smf";
	public static final String DEFAULT_FLASH_BUNDLES_DATA_DIRECTORY = "bundlesData";
	public static final String DEFAULT_INSTALL_SMFBDPROTOCOLONLY = "false";
	public static final String DEFAULT_BUNDLEDEPENDENCY_INCLUDEPACKAGES = "true";
	public static final String DEFAULT_BUNDLEDEPENDENCY_INCLUDESERVICES = "true";
	public static final String DEFAULT_BUNDLEDEPENDENCY_INCLUDEACTIVESERVICES = "true";

	public static final String DEFAULT_OSGI_HTTP_PORT = "80";
	public static final String DEFAULT_DEFAULT_HTTP_PORTS = "";
	public static final String DEFAULT_WEBCONTAINER_DEFAULTPORTS = "";
	

	/**
	 * Keys that setClientOptionsDefaults copies from the client preference store into a new
	 * configuration's property map, in this order.
	 */
	public static final String[] CLIENT_ATTRIBUTE_LIST = new String[]{ ATTR_STATIONID, ATTR_PROCESSOR, ATTR_ENDIAN, 
		ATTR_ADDRESSLENGTH, ATTR_HARDWAREMODEL, ATTR_HARDWARETYPE, ATTR_HARDWAREVERSION, ATTR_OS, ATTR_OSVERSION,
		ATTR_LANGUAGE, ATTR_COUNTRY, ATTR_INITIALUSERPW, ATTR_INITIALUSER, ATTR_SERVER, ATTR_SERVER_WEBAPP_NAME, ATTR_INSTALL_SMFBDPROTOCOLONLY, 
		ATTR_BUNDLEDEPENDENCY_INCLUDEPACKAGES, ATTR_BUNDLEDEPENDENCY_INCLUDESERVICES, ATTR_BUNDLEDEPENDENCY_INCLUDEACTIVESERVICES,
		  ATTR_OSGI_HTTP_PORT, ATTR_DEFAULT_HTTP_PORTS, ATTR_WEBCONTAINER_DEFAULTPORTS}; 
		  
	/**
	 * Every entry here also appears in CLIENT_ATTRIBUTE_LIST. It leaves out the station id,
	 * initial user, password, server, web app name and the two HTTP port keys.
	 */
	public static final String[] PREFERENCE_ATTR_LIST = new String[]{ ATTR_ADDRESSLENGTH, ATTR_BUNDLEDEPENDENCY_INCLUDEPACKAGES, ATTR_BUNDLEDEPENDENCY_INCLUDESERVICES,
		ATTR_COUNTRY, ATTR_ENDIAN, ATTR_LANGUAGE, ATTR_OS, ATTR_OSVERSION, ATTR_PROCESSOR, ATTR_BUNDLEDEPENDENCY_INCLUDEACTIVESERVICES, ATTR_HARDWAREMODEL,
		ATTR_HARDWARETYPE, ATTR_HARDWAREVERSION, ATTR_INSTALL_SMFBDPROTOCOLONLY, ATTR_WEBCONTAINER_DEFAULTPORTS };			 
}
