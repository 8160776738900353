package com.ibm.ive.eccomm.server.impl.frameworkimpl;

import com.ibm.ive.eccomm.server.framework.interfaces.Pluggable;
import com.ibm.ive.eccomm.server.framework.interfaces.ServerException;
import com.ibm.ive.eccomm.server.framework.interfaces.ServiceManager;
import com.ibm.ive.eccomm.server.framework.services.Config;
import com.ibm.ive.eccomm.server.impl.ServerConstants;
import com.ibm.ive.eccomm.server.impl.common.GlobalInfo;
import com.ibm.ive.eccomm.server.impl.common.SessionCleanup;

import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.Properties;

/**
 * This is the service manager that provides the implementation of the pluggable
 * services and resources.
 *  
 */
public class ServiceManagerImpl implements ServiceManager, ServerConstants {

	private static boolean initialized = false;
	private static Hashtable registry = null;
	private SessionCleanup sessionCleaner = null;
	
	/**
	 * Destroys and cleans up the data resources.
	 */
	public void destroy() throws ServerException {
	}
	
	/**
	 * This is called when the servlet is initialized (i.e.: when it is load for the servlet set as
	 * the startup servlet)
	 * @param args[]	The arguments passed to the servlet
	 */
	public void init( String args[]) throws ServerException {

		// initialized is static, so only the first instance in the JVM initializes. If initialize
		// throws, the flag stays false and a later call retries.
		if (!initialized)
		{
			try { 
				initialize(args);
			} catch (Exception e) {
				throw new ServerException(e.getMessage());
			}
			initialized = true;
		}
	}
	
	/**
	 * Performs one time initialization for the servlet
	 * @param args[]	The arguments passed to the servlet
	 */
	private void initialize(String args[]) throws Exception
	{
		if (!initialized) {
			//	Initialize the global information
			GlobalInfo.init(args);

			// Create and set the service manager
			if (Config.getServiceManager() == null)	{
				// The first manager registered is kept. Later instances do not replace it.
				Config.setServiceManager(this);
			}

			// Load the registry for servlet stuff
			String registryPath = Config.getResourcePath()  +  "properties/registry.properties";
			Properties p = new Properties();
			
			// Any load failure, including a read error and not only a missing file, is reported as
			// "not found". If load fails, fin is not closed.
			try {
				FileInputStream fin = new FileInputStream(registryPath);
				p.load(fin);
				fin.close();
				fin = null;
			} catch( Exception e ){
				// The original cause is dropped here, and registry stays null, so resolve would
				// fail with a NullPointerException until init succeeds.
				throw new Exception("Registry File: '"+ registryPath +"' not found");
			}
			
			// keep registry for later retrieval
			registry = p;
	
			//	Create the user session cleanup
			sessionCleaner = new SessionCleanup();

			initialized = true;
		}
	}

	/**
	 * Resolves a class from it's logical name in the registry.
	 * @return Pluggable
	 * @param logicalPluggableName	The logical name of the pluggable implementation class
	 */
	public Pluggable resolve(Object serviceContext, String logicalPluggableName)
		throws ServerException {
		
		// The context must be the ServiceContext returned by servletStarting.
		ServiceContext sc = (ServiceContext)serviceContext;
		String className = null;
		if (registry.containsKey(logicalPluggableName))	
		{
			className = (String)registry.get(logicalPluggableName);
		} else {
			throw new ServerException("Interface Not Found in Registry");
		}
		try
		{
			// A new plugin instance is built per call through the no-argument constructor, and the
			// class must implement Pluggable.
			Pluggable plugin = (Pluggable)Class.forName(className).newInstance();
			plugin.setContext(sc);
			return plugin;
		} catch(Exception e) {
			if (Config.getDebugOption() > 1) {
				e.printStackTrace();
			}
			throw new ServerException(e.getMessage());
		}
	}

	/**
	 * Methid used to notify the service manager that a servlet is starting. In 
	 * this implementation a new service context is returned.
	 * @return Object
	 * @param servletName The name of the servlet
	 */
	public Object servletStarting(String servletName) {
		// Each servlet gets its own context and therefore its own database connection.
		// servletStopping must be called to release it.
		return new ServiceContext();
	}

	/**
	 * Notifies the servce manager that the servlet is stopping and that resources held by the
	 * servlet should be released.
	 * @param serviceContext The current servlet service context.
	 * @param servletName The name of the servlet
	 */
	public void servletStopping(Object serviceContext, String servletName) {
		ServiceContext sc = (ServiceContext)serviceContext;
		sc.destroy();
	}
}
