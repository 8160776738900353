package com.ibm.ive.eccomm.client.services.session;

import com.ibm.ive.eccomm.service.session.Session;
import com.ibm.ive.eccomm.service.session.SessionException;
import com.ibm.ive.eccomm.service.session.SessionReference;
import com.ibm.ive.eccomm.service.session.SessionService;
import com.ibm.pvc.resman.MemorySpaceAdapter;
import com.ibm.pvc.resman.MemorySpaceReference;
import com.ibm.pvc.resman.ResourceManager;

import java.util.Hashtable;
import java.util.Vector;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.log.LogService;
import org.osgi.service.useradmin.Role;
import org.osgi.service.useradmin.User;
import org.osgi.service.useradmin.UserAdmin;

/**
 * Activator that tracks one UserAdmin service and publishes the session service only while that
 * UserAdmin is held; also listens to all service events to notice UserAdmin arriving or leaving.
 */
public class IveSessionManager implements BundleActivator, ServiceListener {

	private UserAdmin userAdminService;

	private ServiceRegistration sessionServiceRegistration;

	private ServiceReference userAdminServiceRef;
	private BundleContext bc;
	private Hashtable references;
	private Hashtable sessions;

	private Object userAdminServiceLock;

	/**
	 * Resolved once at class load; if the LogService class cannot be loaded, class initialization
	 * fails with NoClassDefFoundError.
	 */
	static final String LOGSERVICE_NAME=(IveSessionManager.logServiceClass==null?(IveSessionManager.logServiceClass=IveSessionManager.loadClass("org.osgi.service.log.LogService")):IveSessionManager.logServiceClass).getName();
	static final String HTTPSERVICE_NAME="org.osgi.service.http.HttpService";
	static final String USERADMINSERVICE_NAME=(IveSessionManager.userAdminClass==null?(IveSessionManager.userAdminClass=IveSessionManager.loadClass("org.osgi.service.useradmin.UserAdmin")):IveSessionManager.userAdminClass).getName();

	// Cached class objects used to look up the service names.
	static Class logServiceClass;
	static Class userAdminClass;

	public IveSessionManager() {
		initialize();
	}

	UserAdmin getUserAdminService() {
		return (userAdminService);
	}

	/**
	 * Returns null when no HTTP service is registered, and the string "null" when the service
	 * exists but has no http.port property.
	 */
	public String getHttpPort() {
		String prop="http.port";
		String value=null;
		ServiceReference serviceRef=bc.getServiceReference(HTTPSERVICE_NAME);
		if(serviceRef!=null) {
			Object obj=serviceRef.getProperty(prop);
			value=String.valueOf(obj);
		}
		return (value);
	}

	public String getProperty(String name) {
		return (bc.getProperty(name));
	}

	public String getProperty(String name,String defaultValue) {
		String value=getProperty(name);
		if(value==null) {
			value=defaultValue;
		}
		return (value);
	}

	private Hashtable getReferences() {
		return (references);
	}

	/**
	 * Reuses the reference's session unless it is absent or in state 4, then shares one session
	 * per partner across all bundles; a partner entry whose common name differs is terminated and
	 * replaced.
	 */
	synchronized Session getSession(Bundle bundle,IveSessionReference reference) throws SessionException {
		IveSession session=(IveSession)reference.getSession();

		// If the reference has no usable session (none, or state 4), look up the shared one for the partner.
		if(session==null||session.getState()==4) {

			// If the session is not in the table, a new session is created below.
			session=(IveSession)getSessions().get(reference.getPartner());
			if(session!=null) {
				// A different common name means the user does not match, so a new session is needed.
				if(session.getCommonName().equals(reference.getCommonName())) {
					reference.setSession(session);
				}
				else {
					// Close the session; a new one is created below.
					session.terminate();
					session=null;
				}
			}
		}

		if(session==null) {
			// The new session is stored in the table only after authenticate succeeds, so if
			// authenticate throws, no entry is stored and the reference is not linked to it.
			session=new IveSession(reference.getCommonName(),reference.getPartner(),this);
			session.authenticate();
			getSessions().put(reference.getPartner(),session);
			reference.setSession(session);
		}

		return (session);
	}

	/**
	 * Returns the existing reference for the same partner and common name within this bundle,
	 * otherwise creates one; only a newly created reference has its use count incremented.
	 */
	synchronized SessionReference getSessionReference(Bundle bundle,String partner,String commonName) {
		IveSessionReference iveSessionReference=null;

		Vector vector=(Vector)getReferences().get(bundle);
		if(vector==null) {
			vector=new Vector(7);
			getReferences().put(bundle,vector);
		}

		// Search for any existing reference
		int i=0;
		while(iveSessionReference==null&&i<vector.size()) {
			IveSessionReference curReference=(IveSessionReference)vector.elementAt(i);
			if(curReference.getCommonName().equals(commonName)&&curReference.getPartner().equals(partner)) {
				iveSessionReference=curReference;
			}
			i++;
		}

		// If not found, create a new one.
		if(iveSessionReference==null) {
			iveSessionReference=new IveSessionReference(commonName,partner);
			vector.addElement(iveSessionReference);
			iveSessionReference.incrementUseCount();
		}

		return (iveSessionReference);
	}

	private Hashtable getSessions() {
		return (sessions);
	}

	private void initialize() {
		userAdminServiceLock=new Object();
		sessions=new Hashtable(7);
		references=new Hashtable(7);
	}

	void log(int level,String message) {
		log(level,message,null);
	}

	/**
	 * Fetches and releases the log service on every call; when no log service is registered the
	 * message is dropped silently.
	 */
	void log(int level,String message,Throwable t) {
		ServiceReference serviceRef=bc.getServiceReference(LOGSERVICE_NAME);
		if(serviceRef!=null) {
			try {
				LogService logService=(LogService)bc.getService(serviceRef);
				if(logService!=null) {
					logService.log(level,(new StringBuffer()).append(SessionService.SERVICE_NAME).append(": ").append(message).toString(),t);
				}
			}
			finally {
				bc.ungetService(serviceRef);
			}
		}
	}

	/**
	 * Does nothing while a UserAdmin reference is already held, so a second UserAdmin registering
	 * never replaces the first.
	 */
	private void obtainUserAdminService() {
		synchronized(userAdminServiceLock) {
			if(userAdminServiceRef==null) {
				userAdminServiceRef=bc.getServiceReference(USERADMINSERVICE_NAME);
				if(userAdminServiceRef!=null) {
					userAdminService=(UserAdmin)bc.getService(userAdminServiceRef);
					if(userAdminService!=null) {
						// Runs with the lock still held; its own call back into this method
						// re-enters the same monitor and returns at once because the reference is
						// already set.
						initUserAdminService();
						registerService();
					}
				}
			}
		}
	}

	private void releaseUserAdminService() {
		synchronized(userAdminServiceLock) {
			// If getService returned null the reference is still cleared here, allowing a later
			// REGISTERED event to try again.
			if(userAdminServiceRef!=null) {
				if(userAdminService!=null) {
					bc.ungetService(userAdminServiceRef);
				}
				userAdminServiceRef=null;
				userAdminService=null;
			}
		}
	}

	private void registerService() {
		Hashtable serviceProps;

		// Default properties
		serviceProps=new Hashtable(7);
		serviceProps.put("cn","ive");
		serviceProps.put("ou","oti");
		serviceProps.put("o","ibm");
		serviceProps.put("Vendor","IBM");

		IveSessionServiceFactory serviceFactory=new IveSessionServiceFactory(this);

		sessionServiceRegistration=bc.registerService(SessionService.SERVICE_NAME,serviceFactory,serviceProps);
	}

	/**
	 * Detaches every reference of the bundle from its session, dropping each session's use count,
	 * and forgets the bundle's reference list.
	 */
	synchronized void releaseAll(Bundle bundle) {
		Vector vector=(Vector)getReferences().get(bundle);
		if(vector!=null) {
			getReferences().remove(bundle);
			for(int i=0;i<vector.size();i++) {
				IveSessionReference reference=(IveSessionReference)vector.elementAt(i);
				reference.setSession(null);
			}
		}
	}

	/**
	 * Removes only the exact stored instance, so a stale session closing cannot evict a newer one
	 * for the same partner.
	 */
	void removeSession(IveSession removeSession) {
		// Only remove it if it's the one which we stored.

		if(removeSession.equals(getSessions().get(removeSession.getPartner()))) {
			getSessions().remove(removeSession.getPartner());
		}
	}

	public void serviceChanged(ServiceEvent event) {
		if(event.getType()==ServiceEvent.REGISTERED) {

			// Check if object class offers the UserAdmin service
			ServiceReference serviceRef=event.getServiceReference();

			Object services=serviceRef.getProperty("objectclass");
			String servicesArray[] = (String[]) services;
			boolean detected=false;
			for(int i=0;i<servicesArray.length;i++) {

				if(servicesArray[i].equals(USERADMINSERVICE_NAME)) {
					detected=true;
				}
			}
			if(detected) {
				obtainUserAdminService();
			}
		}
		else if(event.getType()==ServiceEvent.UNREGISTERING) {
			// If we have found the current UserAdmin service
			// Release it, and unregister our service
			if(event.getServiceReference().equals(userAdminServiceRef)) {
				releaseUserAdminService();
				withdrawService();
			}
		}
	}

	public void start(BundleContext bc) throws Exception {
		this.bc=bc;
		bc.addServiceListener(this);

		// Attempt to obtain the initial service
		obtainUserAdminService();
	}

	public void stop(BundleContext bc) throws Exception {
		// The listener is removed first so no event can re-obtain UserAdmin and re-register the
		// service while tearing down.
		bc.removeServiceListener(this);

		// Withdraw the registered service.
		withdrawService();

		// Release the UserAdminService
		releaseUserAdminService();
		this.bc=null;
	}

	synchronized void ungetSession(Bundle bundle,IveSessionReference reference) {
		reference.decrementUseCount();
	}

	private void withdrawService() {
		if(sessionServiceRegistration!=null) {
			sessionServiceRegistration.unregister();
			sessionServiceRegistration=null;
		}
	}

	/**
	 * Chooses the current user property, falling back to the initial user or "guest" when it is
	 * unset or empty, and creates that user if no User role exists under the name.
	 */
	private void initUserAdminService() {

		// Ensure we have a user admin service
		obtainUserAdminService();

		// Locate the user, if we fail, create it.
		// Lookup current user, if none found, select initial user.
		String userToLookup=System.getProperty("com.ibm.osg.smf.bd.currentUser",null);
		if(userToLookup==null||userToLookup.equals("")) {
			userToLookup=System.getProperty("com.ibm.osg.smf.bd.initialUser","guest");
		}

		Role role=userAdminService.getRole(userToLookup);
		if(role==null||!(role instanceof User)) {
			// It needs to be created if it does not exist

            // Create the user in the memory space of the user admin service,
            // then restore the previous memory space
            MemorySpaceAdapter memAdapter=ResourceManager.getMemorySpaceAdapter();
            // The role is created while the UserAdmin's memory space is selected; the finally
            // block always restores the caller's space even when creation fails.
            MemorySpaceReference currentSpace=memAdapter.selectMemorySpaceOf(userAdminService);
            try {
                User user=(User)userAdminService.createRole(userToLookup,Role.USER);

                // Define password for user, if one is configured
                String password=getProperty("com.ibm.osg.smf.bd.initialUserPassword",null);
                if(password!=null)
                    user.getCredentials().put("password",password);
            }
            finally {
                memAdapter.setCurrentMemorySpace(currentSpace);
            }
		}
	}

	// Loads the named class, failing with NoClassDefFoundError if it is absent.
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch(ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}
