/*
 * Performs one-time server startup: init guards a synchronized static flag and calls initialize,
 * which resolves the server home, derives the resource and bundle paths, and reads
 * bootstrap.properties for the console class, print level, debug, html-debug and log options. It
 * then loads service.properties under the "globalinfo" name, applies the notification policy,
 * initializes the JDBC or file database and checks it with a station query. The console must be
 * installed before its print level is set. Every failure surfaces as an Exception; init prints it
 * and rethrows, leaving the flag false so a later call tries again.
 */
package com.ibm.ive.eccomm.server.impl.common;

import com.ibm.ive.eccomm.server.database.DatabaseFactory;
import com.ibm.ive.eccomm.server.framework.FrameworkConstants;
import com.ibm.ive.eccomm.server.framework.services.Config;
import com.ibm.ive.eccomm.server.impl.ServerConstants;

import java.io.FileInputStream;
import java.util.Properties;

/**************************************************************************************************
 * GlobalInfo.
 * 
 * The GlobalInfo contains the database and other global configuration information and
 * initialization for the whole system.
 *************************************************************************************************/
public class GlobalInfo extends Config implements FrameworkConstants, ServerConstants {
  
  /*************************************************************************************************
   * Data Section
   ************************************************************************************************/
  private static boolean                   initialized = false;
  
  /**
   * Gates the diagnostic prints below; it is false and not assigned anywhere in this class, so
   * those prints stay off.
   */
  private static boolean                   Trace       = false;

  
  /*************************************************************************************************
   * Initialization
   ************************************************************************************************/
  public static synchronized void init(String[] args) throws Exception {
    // The check runs inside the synchronized method, so concurrent callers perform initialization
    // at most once.
    if (initialized == false) {
      System.out.println("\nStarting SMF Bundle Server  Version: 5.5.2");
      System.out.flush();

      // The flag is set only after initialize returns normally, so a failed start can be retried
      // by calling init again.
      try { initialize(args); initialized = true; }
      catch (Exception e) {
        System.out.println("ERROR in init: " + e.getMessage());
        System.out.flush();
        e.printStackTrace();
        throw e;
      }
    }
  }

  
  /*************************************************************************************************
   * initialize
   * 
   * Locates the server home, reads the bootstrap properties (console, print level, debug and log
   * options), loads the service configuration and initializes the database.
   ************************************************************************************************/
  private static void initialize(String[] args) throws Exception {
    // Returns at once if an earlier call already completed.
    if (initialized != false) return;    
    
    //-----------------------------------------------------------------
    // find the ServerHome argument in the arguments
    //-----------------------------------------------------------------
    String serverHomeKey  = "ServerHome=";
    String serverHome     = null;
    
    // A server home already held by Config wins; arguments are scanned only when it is unset, and
    // each match overwrites the last, so for {"ServerHome=/a/", "ServerHome=/b/"} the home becomes
    // "/b/".
    if ((serverHome = Config.getServerHome()) == null) {
      for (int i = 0; i < args.length; i++) {
        if (Trace) System.out.println("GlobalInfo initialize: args[" + i + "] = " + args[i]);
        if (args[i].startsWith(serverHomeKey) == true) {
          Config.setServerHome(args[i].substring(serverHomeKey.length()));
          serverHome = Config.getServerHome();
        }
      }
    }

    
    if ( serverHome == null ) {
      String msg = "(GlobalInfo) - 'ServerHome' Initialization Argument Required";
      System.out.println(msg);
      System.out.flush();
      throw new Exception(msg);
    }
    
    // serverHome is joined without adding a separator, so "/srv/" gives "/srv/resources" while
    // "/srv" would give "/srvresources".
    Config.setResourcePath(serverHome + "resources");
    Config.setBundlePath  (serverHome + "bundles");

    //-----------------------------------------------------------------
    // use the resource path to build the properties file names
    //-----------------------------------------------------------------
    String bootstrapPropertiesFile = null;
    String servicePropertiesFile   = null;
    String frameworkPropertiesFile = null;
    // The path is read back from Config rather than rebuilt locally, so whatever setResourcePath
    // stored is what the file names below are built on.
    String baseDir = Config.getResourcePath();
    
    //-----------------------------------------------------------------
    // use the base directory to open the bootstrap properties file
    //-----------------------------------------------------------------
    bootstrapPropertiesFile = baseDir + "properties/bootstrap.properties";
    Config.setBootstrapPropertiesFile(bootstrapPropertiesFile);
    
    frameworkPropertiesFile = baseDir + "properties/framework.properties";
    
    servicePropertiesFile   = baseDir + "properties/service.properties";
    
    //-----------------------------------------------------------------
    // read the bootstrap properties file into a Properties object
    //-----------------------------------------------------------------
    Properties bootstrapProperties = new Properties();
    if (Trace) System.out.println("Bootstrap properties File: " + bootstrapPropertiesFile);
    // Starts as "None" and is set just before the open so the error names the file attempted; any
    // exception while opening or loading is reported as "not found".
    String effectivePropertiesFile = "None";
    try {
      effectivePropertiesFile = bootstrapPropertiesFile;
      FileInputStream fis = new FileInputStream(bootstrapPropertiesFile);
      bootstrapProperties.load(fis);
      fis.close(); fis = null;
    }
    catch (Exception e) {
      String msg = "Bootstrap Properties File: '" + effectivePropertiesFile + "' not found";
      System.out.println(msg);
      System.out.flush();
      throw new Exception(msg);
    }

    //------------------------------------------------------------------
    // we first check for 'console' initialization 
    //------------------------------------------------------------------
    String className = "";
    // A missing console key aborts startup with no console output, since no console exists yet;
    // setConsole receives the Class object, not an instance.
    if (bootstrapProperties.containsKey("console") == false) {
      String msg = "Configuration: 'console' not specified in bootstrap properties file: '" + effectivePropertiesFile + "'";
      throw new Exception(msg);
    }
    else {
      try { 
        // instantiate the console factory
        className = (String) bootstrapProperties.get("console");	
        Config.setConsole(Class.forName(className)); 
      }
      catch (Exception e) { throw new Exception("Unable to intialize Console with class: " + className); }
    }

    //------------------------------------------------------------------
    // Determine the printLevel and set it for the console.println() class
    //------------------------------------------------------------------
    String value = (String) bootstrapProperties.get("printlevel");
    // Config.console is usable here only because the console step above succeeded; a non-numeric
    // printlevel throws NumberFormatException out of initialize, and the same holds for debug and
    // log.
    if (value != null) Config.console.setPrintLevel(Integer.parseInt(value));

    //------------------------------------------------------------------
    // Setup debug and log options, initialize DebugHtmlPath
    //---------------------------------------------------------------------
    value = (String)bootstrapProperties.get("debug");
    if (value != null) Config.setDebugOption(Integer.parseInt(value));
    value = (String)bootstrapProperties.get("html-debug");
    // An empty html-debug value is ignored, leaving Config.DebugHtmlPath unchanged.
    if (value != null && value.length()>0) Config.DebugHtmlPath = value;

    value = (String)bootstrapProperties.get("log");    
    if (value != null) Config.setLogOption(Integer.parseInt(value));

    //------------------------------------------------------------------------------
    // We load the service configuration properties from the servicePropertiesFile
    //------------------------------------------------------------------------------
    Config.loadConfiguration("globalinfo", servicePropertiesFile);
    
    // set the client notification policy
    value = Config.getElement("globalinfo", "notificationpolicy");
    // Reads from the "globalinfo" section loaded on the previous step, so it must follow
    // loadConfiguration.
    if (value != null) Config.setNotificationPolicy(Integer.parseInt(value));

    
    //------------------------------------------------------------------------------
    // initialize the JDBC or File database
    //------------------------------------------------------------------------------
    try {
      value = Config.getElement("globalinfo", "Database");
      // A missing Database element becomes "" and falls to the final else, which the catch turns
      // into "Database Initialization Failed: java.lang.Exception: DataManager Not Understood: ".
      if (value == null) value = "";  // so the parser doesnt NPE
      
      // Matching ignores case, so "jdbc" selects the JDBC manager with the "jdbc" properties
      // section and "File" selects the "file" section.
      if (value.equalsIgnoreCase("JDBC")) 
        DatabaseFactory.initialize(value, Config.getProperties("jdbc"));
      else if (value.equalsIgnoreCase("FILE")) 
        DatabaseFactory.initialize(value, Config.getProperties("file"));
      else throw new Exception("DataManager Not Understood: " + value);
    }
    catch (Exception e) { 
      // Concatenating e uses its toString, so the message carries the exception class name as well
      // as its text.
      String msg = "Database Initialization Failed: " + e;
      System.out.println(msg);
      System.out.flush();
      throw new Exception(msg);
    }
    
    if (Trace) System.out.println("Database Initialization Complete");
    if (Trace) System.out.flush();
    
    // Asking for a connection and reading every station proves the database is reachable; any
    // failure here aborts startup before init marks the server initialized.
    try {
      // verify the database connection by reading the stations
      DatabaseFactory.getAccess(DatabaseFactory.getDatabaseManager().getConnection()).selectAllStations();
    }
    catch (Exception e) { throw new Exception("Database Initialization Failure " + e.getMessage()); }
    
  }
}
