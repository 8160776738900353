/*
 * Bootstraps the embedded server framework once, when the servlet container first initializes this
 * servlet. It resolves a server home directory and derives the resource and bundle paths from it.
 * It then loads bootstrap.properties to pick the console class and the print, debug and log
 * options, and loads framework.properties into Config. From that configuration it instantiates the
 * named ServiceManager, initializes it with arguments built from the servlet's init parameters,
 * and finally creates the shared ServerApplications. The service manager and applications are held
 * in static fields, and the static initialized flag keeps every servlet instance in the class
 * loader from repeating this startup.
 */
package com.ibm.ive.eccomm.server;

import com.ibm.ive.eccomm.server.constants.EConstants;
import com.ibm.ive.eccomm.server.framework.FrameworkConstants;
import com.ibm.ive.eccomm.server.framework.common.ServerApplications;
import com.ibm.ive.eccomm.server.framework.interfaces.ServerException;
import com.ibm.ive.eccomm.server.framework.interfaces.ServiceManager;
import com.ibm.ive.eccomm.server.framework.services.Config;

import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * Servlet that bootstraps the embedded server framework.
 */

public class EmbeddedServer extends HttpServlet implements EConstants, FrameworkConstants {

	// Initialization flag
	private static boolean initialized = false;
	
	// Server Application List
	protected static ServerApplications serverApps = null;
	
	// ServiceManager
	protected static ServiceManager serviceManager = null;
  
	/**
	 * Basic constructor.
	 */	
	public EmbeddedServer() {
		super();
	}
	
 
	/**
	 * Cleanup any resources when destroyed.
	 */
	public void destroy()
	{
		super.destroy();
	}

	/**
	 * Turns each servlet init parameter into "name=value", or just "name" when the value is null
	 * or empty. For example, ServerHome=/opt/srv/ plus a Verbose parameter with an empty value
	 * gives {"ServerHome=/opt/srv/", "Verbose"}. Entries follow the order of
	 * getInitParameterNames. The result is never null: with no parameters it is a single
	 * "ServerHome=" entry from Config, or an empty array.
	 */
	private String[] getInitArgs() {
		// Initialization Parameters from web.xml
		// Arguments are of the form:
		//   arg_name=arg_value
		Vector init_args = new Vector();
		Enumeration e = getInitParameterNames();
		while (e.hasMoreElements())
		{
			String anArg = (String) e.nextElement();
			String aVal = getInitParameter(anArg);
			if (aVal != null && aVal.length() > 0)
				init_args.addElement(anArg+"="+aVal);
			else
				init_args.addElement(anArg);
		}
		
		String[] args;
		
		if (init_args.size() > 0)
		{
			args = new String[init_args.size()];
			for (int i = 0; i < args.length; ++i) 
			{
				args[i] = (String) init_args.elementAt(i);
			}
		} else {
			// fall back to the server home already known to Config
			String home = Config.getServerHome();
			if (home != null) {
				args = new String[1];
				args[0] = "ServerHome="+home;
			} else {
				args = new String[0];
			}
		}
		
		return (args);
		
	} // end getInitArgs
	
	
	/**
	 * The flag is set only after initialize returns without throwing, so a ServletException leaves
	 * it false and a later init call runs initialize again; an early return inside initialize
	 * still counts as done.
	 */
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		if (! initialized)
		{
		  initialize(config);
		  initialized = true;
		}
		
	} // end init(config)

	private void initialize(ServletConfig config) throws ServletException {
		
		Properties properties   = null;
		String     propFileName = null;
		String     className    = null;
		String     propValue    = null;
		
		// check if already initialized
		if (initialized)
			return;
		
		// With no config nothing is read, and init still marks initialization as done.
		if (config == null)
			return;
		
		// Retrieve Servlet init arguments (from web.xml)
		String args[]    = getInitArgs();
				
		// Get Server Home Directory and make sure it ends in a "/"
	    String serverHome = null;
	    String bootstrapPropertiesFile = null;
	    
	    // A home already held by Config wins; otherwise three spellings of the init parameter are
	    // tried in turn.
	    serverHome = Config.getServerHome();
	    
	    if (serverHome == null) {
	    	serverHome = config.getInitParameter("ServerHome");
	    	if (serverHome == null)
	    		serverHome = config.getInitParameter("SERVERHOME");
	    	if (serverHome == null)
	    		serverHome = config.getInitParameter("serverhome");
	    	
	    	if (serverHome == null)
	    		throw new ServletException("'ServerHome' initialization argument required - not found");
	    	
	    	// Ensures a trailing separator so later concatenation works, e.g. "/opt/srv" becomes
	    	// "/opt/srv/" and the resource path becomes "/opt/srv/resources".
	    	if (! serverHome.endsWith("/") && ! serverHome.endsWith("\\"))
                serverHome = serverHome + "/";
	    	
	    	Config.setServerHome(serverHome);
	    	// Re-reads the home so the rest of the method uses whatever form Config stored.
	    	serverHome = Config.getServerHome();
	    } 
	    
	    Config.setResourcePath(serverHome+"resources");
	    Config.setBundlePath(serverHome+"bundles");

	    // Load Bootstrap Properties 
	    bootstrapPropertiesFile = Config.getResourcePath()+"properties/bootstrap.properties";
	    
	    Config.setBootstrapPropertiesFile(bootstrapPropertiesFile);
	    
	    // Framework Properties
		propFileName = Config.getResourcePath()+"properties/framework.properties";
	    
        properties = new Properties();
        FileInputStream fis = null;
        // Any failure while opening or parsing the file, not only a missing file, is reported as
        // "not found".
        try {
          fis = new FileInputStream(bootstrapPropertiesFile);
          properties.load(fis);
          fis.close();
          fis = null;
        } catch (Exception e) {
        	throw new ServletException("Bootstrap Properties File: '"+bootstrapPropertiesFile+"' not found");
        }
	    
	    // CONSOLE
		className    = "";
		
		if (! properties.containsKey("console")) {
			throw new ServletException(
					"Configuration: 'console' not specified in bootstrap properties file: '"+
					         bootstrapPropertiesFile+"'");
		}
		try {
			className = (String) properties.get("console");
			Config.setConsole(Class.forName(className));
		} catch (Exception e) {
			throw new ServletException("Unable to intitialize Console with class: "+className);
		}
	    
		// printlevel, debug and log are parsed with Integer.parseInt; a non-numeric value throws
		// NumberFormatException, which is not caught here and aborts initialization.
		propValue = (String) properties.get("printlevel");
		if (propValue != null)
			Config.console.setPrintLevel(Integer.parseInt(propValue));
		
		propValue = (String) properties.get("debug");
		if (propValue != null)
			Config.setDebugOption(Integer.parseInt(propValue));
		
		propValue = (String) properties.get("html-debug");
		if (propValue != null && propValue.length() > 0)
			Config.DebugHtmlPath = propValue;
		
		propValue = (String) properties.get("log");
		if (propValue != null)
			Config.setLogOption(Integer.parseInt(propValue));

		/////////
		// FRAMEWORK Properties
		/////////
		
		try { 
		   // The keys read below use the same "framework" configuration name that this call loads.
		   Config.loadConfiguration("framework", propFileName);
	    } catch (ServerException resErr) {
		  Config.console.println(resErr.getMessage());
		  throw new ServletException(resErr.getMessage());
	    }
		
		propValue = Config.getElement("framework", "sessiontimeout");
		if (propValue != null)
			Config.setSessionTimeout(Integer.parseInt(propValue));
		
		propValue = Config.getElement("framework", CONFIG_BUNDLE_COMPRESSION);
		if (propValue != null)
			Config.setCompressionStrategy(Integer.parseInt(propValue));
		
		propValue = Config.getElement("framework", CONFIG_BUNDLE_ORDERING);
		if (propValue != null)
			Config.setBundleOrderingOption(Integer.parseInt(propValue));
		
		
        // Instantiate ServiceManager
		String implClassName = null;
		// The class must be a ServiceManager with a public no-argument constructor; a missing
		// element gives a null name, which Class.forName rejects, and that lands in the generic
		// failure branch.
		try {
			implClassName    = Config.getElement("framework", "servicemanager");
			serviceManager = (ServiceManager) Class.forName(implClassName).newInstance();
			Config.setServiceManager(serviceManager);
		} catch (ClassNotFoundException cnf) {
			throw new ServletException("ServiceManager Class Not Found: "+implClassName);
		} catch (Exception cf) {
			throw new ServletException("ServiceManager Instantiation Failed: "+implClassName);
		}

		// Kick off ServiceManager
		try {
			serviceManager.init(args);
		} catch (Exception se) {
			throw new ServletException("Service Manager INIT Failure : "+se.getMessage());
		}
		
		// Create ServerApplications (initializes management application)
		try {
			// serverApps is static, so it is created only by the first successful initialization.
			if (serverApps == null)
			   serverApps = new ServerApplications("applications", getClass());
		} catch (Exception e) {
			throw new ServletException(
					"Service Manager Application Initialization Failed"+e);
		}
		
	} // end initialize
	
	

}
