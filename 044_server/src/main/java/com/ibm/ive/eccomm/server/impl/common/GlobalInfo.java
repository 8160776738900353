package com.ibm.ive.eccomm.server.impl.common;

import com.ibm.ive.eccomm.server.database.DatabaseFactory;
import com.ibm.ive.eccomm.server.framework.FrameworkConstants;
import com.ibm.ive.eccomm.server.framework.services.Config;
import com.ibm.ive.eccomm.server.impl.ServerConstants;

import java.io.FileInputStream;
import java.io.PrintWriter;
import java.util.Properties;

/**
 * Bootstraps the server's global configuration once per process. init prints a startup banner,
 * then initialize runs the setup in a fixed order. It resolves ServerHome, derives the resource
 * and bundle paths, and loads the bootstrap properties file. From that file it installs the
 * console class and applies the print, debug, html-debug and log settings. It then loads the
 * service properties, initialises the database through DatabaseFactory and runs a station query to
 * prove the connection works. Every failure is raised as an Exception, and Initialized stays false
 * so a later init call can retry.
 */
public class GlobalInfo extends Config implements FrameworkConstants, ServerConstants {

	/**
	 * Set only after initialize returns normally. Both init and initialize check it, so a second
	 * successful call does nothing.
	 */
	private static boolean Initialized = false;
	
	private static boolean Trace = false;
	


	/**
	 * init
	 */
	public static synchronized void init(String[] args) throws Exception {
		if (!Initialized) {
	System.out.println("");
			MsgUtil mu = new MsgUtil();
			PrintWriter pw = EncodingHandler.createPrintWriter(System.out);
			pw.println(mu.getString("Starting_SMF_Bundle_Server", "5.7"));			
			pw.flush();
			try {
				initialize(args);
				// Reached only on success. On failure the error is printed, the stack trace
				// dumped, and the same exception rethrown with the flag still false.
				GlobalInfo.Initialized = true;
			} catch (Exception exception) {
				pw.println(mu.getString("GlobalInfo.ERROR_in_init", exception.getMessage()));
				pw.flush();
				exception.printStackTrace();
				throw exception;
			}
		}
	}


	/*
	 * initialize
	 */
	private static void initialize(String[] args) throws Exception {
	
		if (!GlobalInfo.Initialized) {
			String sHome = "ServerHome=";
			MsgUtil mu = new MsgUtil();
			String propertyFile = "";
			String svcPropFile = "";
			Properties   prop = new Properties();

			// A ServerHome already set in Config takes precedence over the command line.
			String serverHome = Config.getServerHome();

			/*
			 * Extract ServerHome from the command-line, unless
			 *   a ServerHome value has already been set
			*/
			if (serverHome == null) {
				for (int i = 0; i < args.length; i++) {
					if (Trace) {					
						System.out.println("GlobalInfo initialize: " 
								+ "args[" + i + "] = " + args[i]);
					}

					// The loop does not stop at a match, so when several ServerHome= arguments are
					// given the last one wins.
					if (args[i].startsWith(sHome)) {
						Config.setServerHome(args[i].substring(sHome.length()));
						serverHome = Config.getServerHome();
					}
				}
			}

			if (serverHome == null) {
				PrintWriter pw = EncodingHandler.createPrintWriter(System.out);
				String errString = mu.getString("(GlobalInfo)_-___ServerHome___Initialization_Argument_Required_6");
				pw.println(errString);
				pw.flush();
				
				throw new Exception(errString);
			}

			// The text is concatenated with no separator, so ServerHome must end with one. A home
			// of "x/" gives "x/resources", but a home of "x" gives "xresources".
			Config.setResourcePath(serverHome + "resources");
			Config.setBundlePath(serverHome + "bundles");

			propertyFile = Config.getResourcePath() + "properties/bootstrap.properties";
			Config.setBootstrapPropertiesFile(propertyFile);

			String frameworkPropFile = Config.getResourcePath() + "properties/framework.properties";
			svcPropFile = Config.getResourcePath() + "properties/service.properties";

			String consoleName = "";


			if (Trace) {
				System.out.println("Bootstrap properties File: " + propertyFile);
			}

			// Any failure opening or reading the bootstrap file becomes a localized Exception that
			// names the file. The original exception is not attached.
			try      {
				FileInputStream file = new FileInputStream(propertyFile);
				prop.load(file);     
				file.close();
				file = null;
			} catch (Exception e) {
				PrintWriter pw = EncodingHandler.createPrintWriter(System.out);
				String errString = mu.getString("Bootstrap_Properties_File_____13", propertyFile);
				pw.println(errString);
				pw.flush();
				
				throw new Exception(errString);
			}
			
			
			/*
			 * Get the Console to be used for this instance of the FW/Server
			*/
			if (prop.containsKey("console")) {
				try {
					consoleName = (String) prop.get("console");						
					Config.setConsole(Class.forName(consoleName));
				} catch (Exception  e) {
					throw new Exception("Unable to intialize Console with class: " + consoleName);
				}
			} else {
				String errString = "Configuration: 'console' not specified in bootstrap properties file: '" + propertyFile + "'";
				throw new Exception(errString);
			}

			
			/*
			 * If console print-level is present in bootstrap properties
			 *   file, set Config.console print-level to that value.
			*/
			String str = (String) prop.get("printlevel");
			if (str != null) {
				// printlevel, debug and log values go through Integer.parseInt. A non-numeric
				// value throws NumberFormatException out of initialize and aborts startup.
				Config.console.setPrintLevel(Integer.parseInt(str));
			}


			/*			
			 * If debug option is present in bootstrap properties file,
			 *   override the default debugging
			*/
			str = (String) prop.get("debug");
			if (str != null) {
				Config.setDebugOption(Integer.parseInt(str));
			}

				
			/*
			 *	If HTML debugging directory is present in bootstrap
			 *		properties file, override the html debugging directory
			*/
			str = (String) prop.get("html-debug");
			if (str != null) {
				// An empty html-debug value leaves the existing DebugHtmlPath unchanged.
				if (str.length() > 0) {
					Config.DebugHtmlPath = str;
				}
			}

			
			/*			
			 * If logging option is present in bootstrap properties file,
			 *   override the default logging
			*/
			str = (String) prop.get("log");
			if (str != null) {
				Config.setLogOption(Integer.parseInt(str));
			}

			
			/*
			 * Read the service property file through the Config utility.
			*/
			Config.loadConfiguration("globalinfo",svcPropFile);


			str = (String)Config.getElement("globalinfo","notificationpolicy");
			if (str != null) {
				Config.setNotificationPolicy(Integer.parseInt(str));
			}


			/*
			 *	Initialize the Database
			*/
			try {
				String dbType = Config.getElement("globalinfo", "Database");
				if (dbType == null) {
					dbType = "";
				}

				// Only JDBC and FILE, ignoring case, are accepted. Each passes its own property
				// group to DatabaseFactory. A missing Database entry becomes "" and is rejected
				// along with any other value.
				if (dbType.equalsIgnoreCase("JDBC")) {
					DatabaseFactory.initialize(dbType,Config.getProperties("jdbc"));
				} else if (dbType.equalsIgnoreCase("FILE")) {
					DatabaseFactory.initialize(dbType,Config.getProperties("file"));
				} else {
					throw new Exception("DataManager Not Understood: " + dbType);
				}
			} catch (Exception ex) {
				// The wrapped message includes the original exception's toString, which the caller
				// sees in place of the original exception.
				String copStr = "Database Initialization Failed: " + ex;
				System.out.println(copStr);
				System.out.flush();
				throw new Exception(copStr);
			}

			if (Trace) {
				System.out.println("Database Initialization Complete");
				System.out.flush();
			}


			try {
				// Runs a real selectAllStations query through a fresh connection, so a database
				// that initialised but cannot answer a query still fails startup.
				DatabaseFactory.getAccess(DatabaseFactory.getDatabaseManager().getConnection()).selectAllStations();
			} catch (Exception ex) {
				String copStr = "Database Initialization Failure " + ex.getMessage();
				throw new Exception(copStr);
			}
		
		}
	}

}
