/*
 * Publishes the remote bundle administration and job management servlets, plus a DTD resource
 * folder, on the OSGi HTTP service once the user admin, session and HTTP services are all present,
 * and withdraws them when any of those goes away. start looks up each service directly and
 * registers the activator as a service listener, so services that appear later arrive through
 * serviceChanged. Each service has its own reference, provider and lock fields. Every obtain
 * method except the framework one tries publishServlet after getting its provider, and
 * publishServlet does nothing until all three providers are set.
 */
package com.ibm.ive.eccomm.client.rba;

import com.ibm.ive.eccomm.client.rba.sim.SimulatedResourceInventory;
import com.ibm.ive.eccomm.service.framework.IveSMFService;
import com.ibm.ive.eccomm.service.session.SessionService;
import com.ibm.osg.smf.Constants;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;
import org.osgi.service.http.HttpService;
import org.osgi.service.log.LogService;
import org.osgi.service.useradmin.UserAdmin;

/**
 * Bundle activator for the RemoteBundleAdmin class.
 *
 */
 public class RBAActivator implements BundleActivator, ServiceListener, Constants
 {
	/**
	 * Set in start and cleared in stop; every service lookup and log call goes through it, so the
	 * helpers only work between those two calls.
	 */
	private BundleContext bc;

	/**
	 * A reference stays non-null after a successful lookup even if getService returned null; the
	 * obtain methods then skip that service until it is released, and the release methods call
	 * ungetService only when the provider is also non-null.
	 */
	private ServiceReference userAdminServiceRef;
	private ServiceReference frameworkServiceRef;
	private ServiceReference sessionServiceRef;
	private ServiceReference httpServiceRef;

	/**
	 * One lock per service keeps an obtain and a release of the same service, coming from start,
	 * stop or a listener callback, from interleaving.
	 */
	private Object userAdminServiceLock = new Object();
	private Object frameworkServiceLock = new Object();
	private Object sessionServiceLock = new Object();
	private Object httpServiceLock = new Object();

	private UserAdmin userAdminProvider;
	private SessionService sessionProvider;
	private IveSMFService frameworkProvider;
	private HttpService httpProvider;
	
	public static final String RBA_SERVLET_PATH =	"/RemoteBundleAdmin";
	public static final String JOBMGT_SERVLET_PATH = "/JobManagement";
	
    static final String LOGSERVICE_NAME =
	"org.osgi.service.log.LogService";

    static final String USERADMINSERVICE_NAME =
	"org.osgi.service.useradmin.UserAdmin";
	

	public RBAActivator() {
		super();
	}

	UserAdmin getUserAdminService() {
		return userAdminProvider;
	}

	BundleContext getContext() {
		return bc;
	}

	IveSMFService getFrameworkService() {
		return frameworkProvider;
	}
	
	HttpService getHttpService() {
		return httpProvider;
	}
	
	SessionService getSessionService() {
		return sessionProvider;
	}

	/**
	 * This operation is used internally to log messages
	 * to the service log, if one is available.
	 */

    void log(int level, String message, Throwable exception) {
	// The log service is looked up on every call and released in the finally block, so none is
	// held between messages; without one the message is dropped.
	ServiceReference logRef = bc.getServiceReference(LOGSERVICE_NAME);
	if (logRef != null) {
	    LogService log = (LogService)bc.getService(logRef);
	    if (log != null) {
		try {
		    log.log(level, "RemoteBundleAdmin: " +
			    message, exception);
		} finally {
		    bc.ungetService(logRef);
		}
		}
	    }
    }

	private void obtainUserAdminService() {
		synchronized(userAdminServiceLock) {
			// A null reference means the service is not held yet; a second REGISTERED event for
			// the same interface leaves the current provider in place.
			if (userAdminServiceRef == null) {
				if ((userAdminServiceRef =
					 bc.getServiceReference(USERADMINSERVICE_NAME)) != null)
					if ((userAdminProvider = (UserAdmin)bc.getService(userAdminServiceRef)) != null)
						publishServlet();
			}
		}
		
	}

	private void obtainFrameworkService() {
		synchronized(frameworkServiceLock) {
			if (frameworkServiceRef == null) {
				if ((frameworkServiceRef =
					 bc.getServiceReference(IveSMFService.SERVICE_NAME)) != null)
					frameworkProvider = (IveSMFService)bc.getService(frameworkServiceRef);
			}
		}
	}

	private void obtainHttpService() {
		synchronized(httpServiceLock) {
			if (httpServiceRef == null) {
				if ((httpServiceRef =
					 bc.getServiceReference(HttpService.class.getName())) != null) {
					if ((httpProvider = (HttpService)bc.getService(httpServiceRef)) != null)
						publishServlet();
				}
			}
		}
	}
	
	private void obtainSessionService() {
		synchronized(sessionServiceLock) {
			if (sessionServiceRef == null) {
				if ((sessionServiceRef =
					 bc.getServiceReference(SessionService.SERVICE_NAME)) != null) {
					 if ((sessionProvider = (SessionService)bc.getService(sessionServiceRef)) != null)
					 	publishServlet();
				}
			}
		}
	}

	/**
	 * Any exception while registering is logged, and withdrawServlet then removes whatever had
	 * been registered before the failure.
	 */
	private void publishServlet() {
		try {
			// Start service only when all dependencies are fullfilled
				
			if ((getUserAdminService() != null) &&
				(getSessionService() != null) &&
				(getHttpService() != null)) {
		
				// Export servlet to web server
				
				RemoteBundleAdmin rba = new RemoteBundleAdmin(this);
				// Only the servlet under the RBA path gets the simulated resource inventory; the
				// job management servlet is a second RemoteBundleAdmin without one.
				rba.setResourceInventory(new SimulatedResourceInventory(this));
				getHttpService().registerServlet("/Services" + RBA_SERVLET_PATH,
						  rba, 
						  null,							 
						  null);

				RemoteBundleAdmin jmf = new RemoteBundleAdmin(this);
				getHttpService().registerServlet("/Services" + JOBMGT_SERVLET_PATH,
						  jmf, 
						  null,							 
						  null);
						  
				log(LogService.LOG_DEBUG, "Web interface published.", null);

					// Register static files folder 
					
				getHttpService().registerResources("/dtds/RBA","",null);	
				log(LogService.LOG_DEBUG,"DTD published.",null);
			}
		} catch (Exception e) {
	    	log(LogService.LOG_ERROR, "Error registering RemoteBundleAdmin servlet", e);
			withdrawServlet();
        }
    }


	private void releaseUserAdminService() {
		synchronized(userAdminServiceLock) {
			if (userAdminServiceRef != null) {
				if (userAdminProvider != null)
					bc.ungetService(userAdminServiceRef);
				userAdminServiceRef = null;
				userAdminProvider = null;
			}
		}
	}

	private void releaseFrameworkService() {
		synchronized(frameworkServiceLock) {
			if (frameworkServiceRef != null) {
				if (frameworkProvider != null)
					bc.ungetService(frameworkServiceRef);
				frameworkServiceRef = null;
				frameworkProvider = null;
			}
		}
	}

	private void releaseHttpService() {
		synchronized(httpServiceLock) {
			if (httpServiceRef != null) {
				if (httpProvider != null)
					bc.ungetService(httpServiceRef);
				httpServiceRef = null;
				httpProvider = null;
			}
		}
	}
	
	private void releaseSessionService() {
		synchronized(sessionServiceLock) {
			if (sessionServiceRef != null) {
				if (sessionProvider != null)
					bc.ungetService(sessionServiceRef);
				sessionServiceRef = null;
				sessionProvider = null;
			}
		}
	}

	public void serviceChanged(ServiceEvent event) {
		if (event.getType() == ServiceEvent.REGISTERED) {
			// A service can be registered under several interface names, so each entry of its
			// objectclass array is checked and one event can obtain more than one tracked service.
			String[] objectClass = (String[])event.getServiceReference().getProperty("objectclass");
			 
			for (int i = 0; i < objectClass.length; i++) {
				if (objectClass[i].equals(HttpService.class.getName()))
					obtainHttpService();
				else if (objectClass[i].equals(USERADMINSERVICE_NAME))
					obtainUserAdminService();
				else if (objectClass[i].equals(IveSMFService.SERVICE_NAME))
					obtainFrameworkService();
				else if (objectClass[i].equals(SessionService.SERVICE_NAME))
					obtainSessionService();
			}
		} else if (event.getType() == ServiceEvent.UNREGISTERING) {
			// withdrawServlet runs before the release because it needs the HTTP provider;
			// releasing the HTTP service first would null it and leave the servlets registered.
			// Losing the framework service withdraws nothing, since publishing does not depend on
			// it.
			if (event.getServiceReference().equals(userAdminServiceRef)) {
				withdrawServlet();
				releaseUserAdminService();
			} else if (event.getServiceReference().equals(frameworkServiceRef)) {
				releaseFrameworkService();
			} else if (event.getServiceReference().equals(httpServiceRef)) {
				withdrawServlet();
				releaseHttpService();
			} else if (event.getServiceReference().equals(sessionServiceRef)) {
				withdrawServlet();
				releaseSessionService();
			}
		}
		
	}

	/**
	 * SimulatedResourceInventory reads its hardware values through this, so it needs the bundle
	 * started.
	 */
	public String getProperty(String key) {
		return getContext().getProperty(key);
	}

	/**
	 *
	 * Starts listening for services and obtains the required ones.
	 *
	 */       
    public void start(BundleContext bc) throws Exception
    {
   		this.bc = bc;
		
		// The listener is added before the direct lookups so a service registered in between is
		// still seen; an event for a service already obtained is ignored because its reference is
		// no longer null.
		bc.addServiceListener(this);

		obtainUserAdminService();
		obtainFrameworkService();
		obtainHttpService();
		obtainSessionService();
		
    }
    
	/**
	 *
	 * Stops listening for services and releases the obtained ones.
	 *
	 */
		
	public void stop(BundleContext bc)	throws Exception
	{
		bc.removeServiceListener(this);
		
		releaseUserAdminService();
		releaseFrameworkService();
		releaseHttpService();
		releaseSessionService();
		
		this.bc = null;			
	}
	
	/**
	 * Unregister the remote bundle administration servlet
	 */
	private void withdrawServlet() {		
		// Nothing can have been registered without an HTTP service
		if (getHttpService() == null)
			return;
		// The HTTP service throws IllegalArgumentException for an alias it does not have, as when
		// the servlets were never published because another dependency was missing; that case is
		// logged as a warning.
		try {
			getHttpService().unregister("/Services" + RBA_SERVLET_PATH);
			getHttpService().unregister("/Services" + JOBMGT_SERVLET_PATH);
			getHttpService().unregister("/dtds/RBA");
			log(LogService.LOG_DEBUG, "Web interface and DTD unregistered", null);
        } catch (IllegalArgumentException e) {
            log(LogService.LOG_WARNING, "Could not unregister Web interface and DTD", e);
        }
	}
}
