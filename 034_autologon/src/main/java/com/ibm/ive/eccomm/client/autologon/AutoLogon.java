package com.ibm.ive.eccomm.client.autologon;

import com.ibm.ive.eccomm.service.framework.IveSMFService;
import com.ibm.ive.eccomm.service.session.Session;
import com.ibm.ive.eccomm.service.session.SessionReference;
import com.ibm.ive.eccomm.service.session.SessionService;
import com.ibm.osg.smf.Constants;

import java.util.Dictionary;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;
import org.osgi.service.log.LogService;
import org.osgi.service.useradmin.Role;
import org.osgi.service.useradmin.User;
import org.osgi.service.useradmin.UserAdmin;

/**
 * A Bundle Activator class that logs the current user on to the server once the UserAdmin,
 * framework and session services are all available
 *
 */
public class AutoLogon implements BundleActivator, Constants, ServiceListener {
	BundleContext bc;
	private ServiceReference userAdminServiceRef, frameworkServiceRef, sessionServiceRef;
	private UserAdmin userAdminService;
	private IveSMFService framework;
	private SessionService sessionService;
	private SessionReference sessionReference;
    private Session currentSession;
	private Object userAdminServiceLock = new Object();
	private Object frameworkServiceLock = new Object();
    private Object sessionServiceLock = new Object();
	static final String LOGSERVICE_NAME = "org.osgi.service.log.LogService";
    static final String USERADMINSERVICE_NAME = "org.osgi.service.useradmin.UserAdmin";
	static final String BUNDLE_NAME = "AutoLogon";
    
	protected BundleContext getContext() {
		return bc;
	}

    protected String getServerURI() {
    	String webAppName, serverPath;
    	String hostName = bc.getProperty("com.ibm.osg.smf.bd.server");
		// a missing value or an unsubstituted placeholder means the default web application
		webAppName = bc.getProperty("com.ibm.osg.smf.bd.server.webappname");
		if (webAppName == null || webAppName.equals("$CDSVAME")) webAppName = "/servlet";
		serverPath = webAppName.equals("/servlet") ? "/com.ibm.ive.eccomm.server.EServer" : "/EServer";
	
		// build the server url
	    StringBuffer serverURLBuffer = new StringBuffer(80);
	    serverURLBuffer.append("http://");
	    serverURLBuffer.append(hostName);
	    serverURLBuffer.append(webAppName);
	    serverURLBuffer.append(serverPath);
	    return serverURLBuffer.toString();
    }
    
    /**
     * This method returns the server URL needed to be used to call to the admin servlet
     * 
     * @return The full URL to the ADMIN server servlet
     * 
     */
    protected String getSessionServerURL() {
    	String serverURI = getServerURI();
    	return new StringBuffer().append(serverURI).append("/ADMIN").toString();
    }
    

	/**
	 * Logs the given message (if logging is supported)
	 * @param level The level of this log
	 * @param message The string message to put in the log
	 * @param exception The exception associated with this log (or null if there isn't one)
	 */
	void log(int level, String message, Throwable exception) {
		message = new StringBuffer().append("AutoLogon: ").append(message).toString();
		// The log service is looked up on each call and released straight afterward, so no
		// reference to it is kept between calls.
		ServiceReference reference = bc.getServiceReference(LOGSERVICE_NAME);
		// With no log service, only messages that carry an exception are printed to the console.
		// Plain messages are dropped.
		if (reference == null) {
			if (exception != null) {
				System.out.println(new StringBuffer().append(message).append(" - ").append(exception).toString());
			}
			return;
		}
		LogService log = (LogService) bc.getService(reference);
		if (log != null) {
			try {
				log.log(level, message, exception);
			} 
			finally {
				bc.ungetService(reference);
			}
		}
	}

    /**
     * Method to obtain the service reference for the UserAdmin service
     */
	private void obtainUserAdminService() {
		synchronized (userAdminServiceLock) {
			// A non-null reference means the service is already held. This stops a REGISTERED
			// event for a second UserAdmin from replacing the one in use.
			if (userAdminServiceRef == null) {
				userAdminServiceRef = bc.getServiceReference(USERADMINSERVICE_NAME);
				if (userAdminServiceRef != null) {
					userAdminService = (UserAdmin) bc.getService(userAdminServiceRef);
					if (userAdminService != null)  {
						log(LogService.LOG_DEBUG, "Got " + userAdminService, null);
						logonToServer();
					}
				}
			}
		}
	}

    /**
     * Method to obtain the service reference for the Framework service
     */
	private void obtainFrameworkService() {
		synchronized (frameworkServiceLock) {
			if (frameworkServiceRef == null) {
				frameworkServiceRef = bc.getServiceReference(IveSMFService.SERVICE_NAME);
				if (frameworkServiceRef != null) {
                    framework = (IveSMFService) bc.getService(frameworkServiceRef);
                    if (framework != null)  {
                        log(LogService.LOG_DEBUG, "Got " + framework, null);
                        logonToServer();
                    }
                }
			}
		}
	}

    /**
     * Method to obtain the service reference for the Session service
     */
	private void obtainSessionService() {
		synchronized (sessionServiceLock) {
			if (sessionServiceRef == null) {
				sessionServiceRef = bc.getServiceReference(SessionService.SERVICE_NAME);
				if (sessionServiceRef != null) {
                    sessionService = (SessionService) bc.getService(sessionServiceRef);
                    if (sessionService != null)  {
                        log(LogService.LOG_DEBUG, "Got " + sessionService, null);
                        logonToServer();
                    }
                }
			}
		}
	}

    /**
     * Method to release the service reference for the UserAdmin Service
     */
	private void releaseUserAdminService() {
		synchronized (userAdminServiceLock)  {
			if (userAdminServiceRef != null) {
				bc.ungetService(userAdminServiceRef);
				userAdminServiceRef = null;
			}
			// Cleared even when no reference was held, so logonToServer sees the service as
			// missing.
			userAdminService = null;
		}
	}

    /**
     * Method to release the service reference for the Framework Service
     */
	private void releaseFrameworkService() {
		synchronized (frameworkServiceLock)  {
			if (frameworkServiceRef != null) {
                if (framework != null) {
                    bc.ungetService(frameworkServiceRef);
				
                    // Detaches the session set during logon. sessionReference is null here if
                    // logon never finished.
                    framework.changeSessionReference(sessionReference, null);
                }
				
				frameworkServiceRef = null;
                framework = null;
			}
		}
	}

    /**
     * Method to release the service reference for the Session Service
     */
	private void releaseSessionService() {
		synchronized (sessionServiceLock)  {
			if (sessionServiceRef != null) {
                if (sessionService != null)
                    bc.ungetService(sessionServiceRef);
				sessionServiceRef = null;
            	sessionService = null;
			}
		}
	}
	
	public void serviceChanged(ServiceEvent event) {
		if (event.getType() == ServiceEvent.REGISTERED) {
			// A service can be registered under several interface names, so every name in
			// objectclass is checked rather than only the first.
			String[] services = (String[]) event.getServiceReference().getProperty("objectclass");
			for (int i = 0; i < services.length; i++) {
				String service = services[i];
				if (service.equals(USERADMINSERVICE_NAME)) {
					obtainUserAdminService();
				} else if (service.equals(IveSMFService.SERVICE_NAME)) {
					obtainFrameworkService();
                } else if (service.equals(SessionService.SERVICE_NAME)) {
                    obtainSessionService();
				}
			}
			return;
		} else if (event.getType() == ServiceEvent.UNREGISTERING) {
			// Only the reference this activator is holding is released. Unregistering events for
			// other instances of the same service are ignored.
			if (event.getServiceReference().equals(userAdminServiceRef)) releaseUserAdminService();
			else if (event.getServiceReference().equals(frameworkServiceRef)) releaseFrameworkService();
			else if (event.getServiceReference().equals(sessionServiceRef)) releaseSessionService();
		}
	}

    /**
     * Does nothing until all three services are present. Any exception is caught and logged, so a
     * failed logon never reaches the caller, and a later service arrival retries it.
     */
    private void logonToServer() {
    
        try {
            String username;
            
            // do we have all the needed parts yet?
            if (framework == null || userAdminService == null || sessionService == null) return;

            username = bc.getProperty("com.ibm.osg.smf.bd.currentUser");
            // An empty currentUser counts as unset. initialUser is used only when it is non-null,
            // and "guest" is used only when initialUser is null.
            if ((username == null) || (username.equals(""))) {
                username = bc.getProperty("com.ibm.osg.smf.bd.initialUser");
                if (username == null) username = "guest";
            }
    
            // see if we have a role, if not then make a new user
            Role role = userAdminService.getRole(username);
            // A role with this name that is not a User, such as a Group, is treated as missing.
            // createRole is then asked for a User of the same name.
            if ((role == null) || !(role instanceof User)) {
                User user = (User) userAdminService.createRole(username, Role.USER);
                // The password is stored as a credential only when the user is created here. An
                // existing user keeps its own credentials.
                String password = bc.getProperty("com.ibm.osg.smf.bd.initialUserPassword");
                Dictionary cred = user.getCredentials();
                if (password != null) cred.put("password", password);
            }

            String serverURL = getSessionServerURL();
            log(LogService.LOG_DEBUG, 
                    new StringBuffer().append("Getting session references for server ").append(serverURL).append(" and user: ").append(username).toString(), null);
            // get a session reference and a session and use it
            sessionReference = sessionService.getSessionReference(serverURL, username);
            currentSession = sessionService.getSession(sessionReference);
            log(LogService.LOG_DEBUG, "Got " + currentSession, null);
            framework.changeSessionReference(null, sessionReference);
            log(LogService.LOG_DEBUG, "Set " + sessionReference, null);

            // remember who we are
            System.getProperties().put("com.ibm.osg.smf.bd.currentUser", username);
            log(LogService.LOG_INFO, username + " logged on to server", null);
        } 
        catch (Exception ex) {
            log(LogService.LOG_ERROR, " Error login on to server", ex);
        }
    }
    
	public void start(BundleContext context) throws Exception {
		bc = context;
		// The listener is added before the first lookups, so a service registered between the two
		// steps is still seen. If both paths find it, the null check on the reference keeps it
		// from being obtained twice.
		context.addServiceListener(this);
		obtainUserAdminService();
		obtainFrameworkService();
        obtainSessionService();
	}

	public void stop(BundleContext context) throws Exception {
		context.removeServiceListener(this);
		// The framework goes first because its release passes the current sessionReference to
		// changeSessionReference while the session service is still held.
		releaseFrameworkService();
        releaseSessionService();
        releaseUserAdminService();
		// The context is cleared last because the release calls above and the logging they do
		// still need it.
		bc = null;
	}
}
