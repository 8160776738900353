package com.ibm.ive.eccomm.server.framework.services;

import com.ibm.ive.eccomm.server.framework.FrameworkConstants;
import com.ibm.ive.eccomm.server.framework.interfaces.Console;
import com.ibm.ive.eccomm.server.framework.interfaces.InterfaceConstants;
import com.ibm.ive.eccomm.server.framework.interfaces.ServerException;
import com.ibm.ive.eccomm.server.framework.interfaces.ServiceManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The server wide configuration: the server home and the paths below it, the
 * console, the bootstrap and framework options, and the named configuration
 * tables. A table is loaded from a properties file by loadConfiguration, or
 * on first use from &lt;resource path&gt;properties/&lt;name&gt;.properties.
 */
public class Config implements FrameworkConstants {

	/** The console every part of the server prints to. */
	public static Console console = new com.ibm.ive.eccomm.server.impl.frameworkimpl.ConsoleImplStdout();

	/** True when the server runs in a JSDK web server started by ServerStartup. */
	public static boolean jsdk = false;

	/** Directory the html templates are read from while debugging (bootstrap "html-debug"). */
	public static String DebugHtmlPath = null;

	/**
	 * The paths below are kept with a trailing separator by their setters. The server path and the
	 * properties file name are stored as given.
	 */
	private static String serverHome = null;
	private static String resourcePath = null;
	private static String bundlePath = null;
	private static String serverPath = null;
	private static String bootstrapPropertiesFile = null;

	private static int debugOption = 0;
	private static int logOption = 0;
	private static int sessionTimeout = 0;
	private static int compressionStrategy = 0;
	private static int bundleOrderingOption = 0;
	private static int notificationPolicy = 0;

	private static ServiceManager serviceManager = null;

	/**
	 * Maps a table name to a Hashtable of trimmed values. Each put or get is synchronized, but
	 * nothing stops two threads from loading the same table at once. In that case the last load
	 * wins.
	 */
	private static Hashtable tables = new Hashtable();

	protected Config() {
	}

	/**
	 * Null stays null. "/srv/res" becomes "/srv/res/". "C:\srv\" already ends in a separator and
	 * is kept as it is.
	 */
	private static String withSeparator(String path) {
		if (path != null && !path.endsWith("/") && !path.endsWith("\\"))
			return path + "/";
		return path;
	}

	public static String getServerHome() {
		return serverHome;
	}

	public static void setServerHome(String home) {
		serverHome = withSeparator(home);
	}

	public static String getResourcePath() {
		return resourcePath;
	}

	public static void setResourcePath(String path) {
		resourcePath = withSeparator(path);
	}

	public static String getBundlePath() {
		return bundlePath;
	}

	public static void setBundlePath(String path) {
		bundlePath = withSeparator(path);
	}

	public static String getServerPath() {
		return serverPath;
	}

	public static void setServerPath(String path) {
		// No separator is appended here, unlike the other path setters.
		serverPath = path;
	}

	public static String getBootstrapPropertiesFile() {
		return bootstrapPropertiesFile;
	}

	public static void setBootstrapPropertiesFile(String fileName) {
		bootstrapPropertiesFile = fileName;
	}

	/**
	 * Replaces the console by a new instance of the given Console class.
	 */
	public static void setConsole(Class consoleClass) throws Exception {
		// newInstance needs a public no-argument constructor. If it fails, the exception
		// propagates and the current console stays in place.
		Console c = (Console) consoleClass.newInstance();
		// The old console is flushed, not closed, so text it buffered is not lost.
		if (console != null && console != c)
			console.flush();
		console = c;
	}

	/**
	 * Closes the console; it prints nothing more until a new one is set.
	 */
	public static void closeConsole() {
		// The closed console remains the one in the field, so later prints go to it until
		// setConsole is called.
		if (console != null)
			console.close();
	}

	public static int getDebugOption() {
		return debugOption;
	}

	public static void setDebugOption(int option) {
		debugOption = option;
	}

	public static int getLogOption() {
		return logOption;
	}

	public static void setLogOption(int option) {
		logOption = option;
	}

	public static int getSessionTimeout() {
		return sessionTimeout;
	}

	public static void setSessionTimeout(int minutes) {
		sessionTimeout = minutes;
	}

	public static int getCompressionStrategy() {
		return compressionStrategy;
	}

	public static void setCompressionStrategy(int strategy) {
		compressionStrategy = strategy;
	}

	public static int getBundleOrderingOption() {
		return bundleOrderingOption;
	}

	public static void setBundleOrderingOption(int option) {
		bundleOrderingOption = option;
	}

	public static int getNotificationPolicy() {
		return notificationPolicy;
	}

	public static void setNotificationPolicy(int policy) {
		notificationPolicy = policy;
	}

	public static ServiceManager getServiceManager() {
		return serviceManager;
	}

	public static void setServiceManager(ServiceManager manager) {
		serviceManager = manager;
	}

	/**
	 * Loads a properties file as the configuration table of the given name.
	 */
	public static void loadConfiguration(String tableName, String fileName) throws ServerException {
		Properties p = new Properties();
		FileInputStream fis = null;
		try {
			// Any failure is reported as "not found", including a read error on a file that
			// exists. If loading fails, a table loaded earlier under this name is kept.
			fis = new FileInputStream(fileName);
			p.load(fis);
		} catch (Exception e) {
			throw new ServerException(InterfaceConstants.EXCEPTION_CONFIGURATION_ERROR, "Configuration File: '" + fileName + "' not found");
		} finally {
			try {
				// A failure to close is ignored, because the table has already been read.
				if (fis != null)
					fis.close();
			} catch (Exception e) {
			}
		}
		Hashtable table = new Hashtable();
		for (Enumeration e = p.propertyNames(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			// Only values are trimmed; keys are kept as the file has them.
			table.put(key, p.getProperty(key).trim());
		}
		// Replaces any table loaded earlier under this name.
		tables.put(tableName, table);
	}

	/**
	 * Returns the configuration table of the given name, loading it from
	 * properties/&lt;name&gt;.properties below the resource path when it was not
	 * loaded before.
	 */
	public static Hashtable getTable(String tableName) throws ServerException {
		Hashtable table = (Hashtable) tables.get(tableName);
		if (table == null) {
			// Example path: a resource path of "/srv/res/" and the name "db" give /srv/res/ +
			// PROPERTIES_PATH + separator + db.properties. A missing file is not remembered, so
			// every later call tries to load it again.
			loadConfiguration(tableName, resourcePath + PROPERTIES_PATH + File.separator + tableName + ".properties");
			table = (Hashtable) tables.get(tableName);
		}
		return table;
	}

	/**
	 * Returns one entry of a configuration table, or null.
	 */
	public static String getElement(String tableName, String key) {
		try {
			// Null both when the key is absent and when the table cannot be loaded.
			return (String) getTable(tableName).get(key);
		} catch (ServerException e) {
			return null;
		}
	}

	/**
	 * Returns a configuration table as Properties (an empty set when it has no file).
	 */
	public static Properties getProperties(String tableName) {
		Properties p = new Properties();
		try {
			// Copies the table, so changes to the returned Properties do not reach the
			// configuration.
			p.putAll(getTable(tableName));
		} catch (ServerException e) {
		}
		return p;
	}
}
