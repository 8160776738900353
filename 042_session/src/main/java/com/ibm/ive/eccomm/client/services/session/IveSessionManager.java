package com.ibm.ive.eccomm.client.services.session;

import com.ibm.ive.eccomm.service.session.Session;
import com.ibm.ive.eccomm.service.session.SessionException;
import com.ibm.ive.eccomm.service.session.SessionReference;
import com.ibm.ive.eccomm.service.session.SessionService;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;
import com.ibm.pvc.resman.MemorySpaceAdapter;
import com.ibm.pvc.resman.MemorySpaceReference;
import com.ibm.pvc.resman.ResourceManager;

import java.util.Dictionary;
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
 * Provides support for establishing sessions between the client
 * environment and the ive server environment
 */
public class IveSessionManager
	implements
		BundleActivator,
		ServiceListener,
		ServiceTrackerCustomizer {
	private BundleContext bc;

	private Hashtable references;
	private Hashtable sessions;
	private UserAdmin userAdminService;
    private Object userAdminServiceLock;
    private ServiceReference userAdminServiceRef;
    private ServiceRegistration sessionServiceRegistration;
	protected ServiceTracker tracker;
	String port = null;
	private IveSession iveSession;
	
	static final String LOGSERVICE_NAME = LogService.class.getName();
	static final String HTTPSERVICE_NAME  = "org.osgi.service.http.HttpService";
	static final String USERADMINSERVICE_NAME = UserAdmin.class.getName();

/**
 * IveSessionManager constructor
 */
public IveSessionManager() {
	// The tables and the lock are created in the constructor, before start can trigger any service
	// callback.
	initialize();
}
/**
 *	Returns the user admin service for use within the bundle context of the
 *	session manager.
 */

UserAdmin getUserAdminService() {
	return userAdminService;
}

// Find the HttpService
public void findHttpService(IveSession iveSession) {
	// This must be set before the tracker opens, because the tracker callbacks read iveSession at
	// once.
	this.iveSession=iveSession;
	
	tracker = new ServiceTracker(bc, HTTPSERVICE_NAME, this);
	tracker.open();
}

public String getHttpPort() {
	return port;
}


public Object addingService (ServiceReference reference) {

	final String HTTPPORT="http.port";
	Object obj=null;

	obj=bc.getService(reference);

	if (reference != null)
		port = String.valueOf(reference.getProperty(HTTPPORT));

	// A session in state 2 is terminated and authenticated again when the HTTP service appears.
	// The same happens below on modify and remove. A failure is printed and the tracker continues.
	if(iveSession.getState() == Session.STATE_ACTIVE) {

		try {
				iveSession.terminate();
				iveSession.authenticate();
			}
			catch (com.ibm.ive.eccomm.service.session.SessionException e) {
				System.out.println("Got an Exception 1.." + e);
			}
	}
	return obj;
}

public void modifiedService(ServiceReference reference, Object serviceObject) {	

	final String HTTPPORT="http.port";

	if (reference != null)
		port = String.valueOf(reference.getProperty(HTTPPORT));

	if(iveSession.getState() == Session.STATE_ACTIVE) {

		try {
				iveSession.terminate();
				iveSession.authenticate();
			}
			catch (com.ibm.ive.eccomm.service.session.SessionException e) {
				System.out.println("Got an Exception 2.." + e);
			}
	}
}

public void removedService(ServiceReference sr, Object obj) {

	// The port is cleared whenever an HTTP service goes away, so getHttpPort returns null until
	// another service is added.
	if (sr != null)
		port = null;

	if(iveSession.getState() == Session.STATE_ACTIVE) {

		try {
				iveSession.terminate();
				iveSession.authenticate();
			}
			catch (com.ibm.ive.eccomm.service.session.SessionException e) {
				System.out.println("Got an Exception 3.." + e);
			}
	}
}



/**
 *	Obtain the value of a property to be used with the session service.
 */
public String getProperty(String name) {
	return bc.getProperty(name);
}
/**
 *	Delegates to getProperty(String name) and applies a defaultValue if
 *	necessary.
 */
public String getProperty(String name, String defaultValue) {
	String result = getProperty(name);
	if (result != null) {
		return result;
	}
	return defaultValue;
}
/**
 *	Obtains a map of session references where entries are keyed on bundle.
 */
private Hashtable getReferences() {
	return references;
}
/**
 * Returns the session associated with the reference argument.
 */
synchronized Session getSession(Bundle bundle, IveSessionReference ref)
	throws SessionException {
	IveSession result = ref.getSession();
	// The bound session is reused unless it is missing or its state is 4. In either of those
	// cases, the session shared for this partner is tried instead.
	if (result == null || result.getState() == Session.STATE_TERMINATED) {
		result = (IveSession) getSessions().get(ref.getPartner());
		if (result != null) {
			// A shared session is reused only when its common name matches this reference's name.
			// Otherwise it is terminated, and a fresh one is created below.
			if (result.getCommonName().equals(ref.getCommonName())) {
				// Bind this reference to the session as long as all parties had
				// previously been certified to be the same
				ref.setSession(result);
			} else {
				// A replacement session is needed
				result.terminate();
				result = null;
			}
		}
	}
	if (result == null) {
		result = new IveSession(ref.getCommonName(), ref.getPartner(), this);
		// The new session is stored under its partner only after authenticate succeeds. If
		// authenticate throws, no entry is stored and the reference is left unbound.
		result.authenticate();
		getSessions().put(ref.getPartner(), result);
		ref.setSession(result);
	}
	return result;
}
/**
 *	Provides a concrete SessionReference which can be used to allocate sessions
 *	between a local and a (in this case, a remote IVE machine).
 */
synchronized SessionReference getSessionReference(
	Bundle b,
	String realmAddress,
	String commonName) {
	Vector ibReferences = (Vector) getReferences().get(b);
	if (ibReferences == null) {
		ibReferences = new Vector(7);
		getReferences().put(b, ibReferences);
	}
	IveSessionReference result = null;
	// The loop stops at the first reference matching both the common name and the partner for this
	// bundle. Duplicates are never added.
	for (int i = 0; result == null && i < ibReferences.size(); i++) {
		IveSessionReference tr = (IveSessionReference) ibReferences.elementAt(i);
		if (tr.getCommonName().equals(commonName)
			&& tr.getPartner().equals(realmAddress)) {
			result = tr;
		}
	}
	if (result == null) {
		result = new IveSessionReference(commonName, realmAddress);
		ibReferences.addElement(result);
		// The use count is raised only when the reference is created. A lookup that finds an
		// existing reference leaves the count unchanged.
		result.incrementUseCount();
	}
	return result;
}
/**
 *	Returns the sessions.
 */
private Hashtable getSessions() {
	return sessions;
}
/**
 *	Performs all necessary activities to startup the service manager.
 */
private void initialize() {
	userAdminServiceLock = new Object();
	sessions = new Hashtable(7);
	references = new Hashtable(7);
}
/**
 *	Performs logging operations.  The log operations called through this method
 *	are performed using the LogService.
 */
void log(int level, String msg) {
	log(level, msg, null);
}
/**
 *	Performs logging operations.  The log operations called through this method
 *	are performed using the LogService.
 */
void log(int level, String msg, Throwable excp) {
	ServiceReference ref = bc.getServiceReference(LOGSERVICE_NAME);
	if (ref != null) {
		try {
			LogService ls = (LogService) bc.getService(ref);
			if (ls != null) {
				ls.log(
					level,
					SessionService.SERVICE_NAME + ": " + msg,
					excp);
			}
		} finally {
			// The log service is released in finally, even when logging throws, so each lookup is
			// balanced.
			bc.ungetService(ref);
		}
	}
}
/**
 * 	Obtains the userAdmin service
 */
private void obtainUserAdminService() {
	synchronized (userAdminServiceLock) {
		// Only the first reference found is used. Later REGISTERED events are ignored while one is
		// held, so the session service is registered at most once per held reference.
		if (userAdminServiceRef == null) {
			userAdminServiceRef = bc.getServiceReference(USERADMINSERVICE_NAME);
			if (userAdminServiceRef != null) {
				userAdminService = (UserAdmin) bc.getService(userAdminServiceRef);
				if (userAdminService != null) {
					initUserAdminService();
					// The session service is published only after the user entry exists, so
					// clients never see it before initialization.
					registerService();
				}
			}
		}
	}
}
/**
 *	Releases the userAdmin service.
 */
private void releaseUserAdminService() {
	synchronized (userAdminServiceLock) {
		if (userAdminServiceRef != null) {
			// ungetService is called only when getService returned an object, which keeps the
			// framework's use count balanced.
			if (userAdminService != null) {
				bc.ungetService(userAdminServiceRef);
			}
			userAdminServiceRef = null;
			userAdminService = null;
		}
	}
}
/**
 *	Actually registers the IveService with OSGi for retrieval.
 */
private void registerService() {
	Hashtable props = new Hashtable(7);
	props.put(
		"cn",
		"ive");
	props.put(
		"ou",
		"oti");
	props.put(
		"o",
		"ibm");
	props.put("Vendor", "IBM");
	IveSessionServiceFactory factory = new IveSessionServiceFactory(this);
	sessionServiceRegistration =
		bc.registerService(
			SessionService.SERVICE_NAME,
			factory,
			props);
}
/**
 *	Removes all session references on the argument bundle.
 */
synchronized void releaseAll(Bundle b) {
	Vector t = (Vector) getReferences().get(b);
	if (t != null) {
		// The bundle's entry is removed before unbinding, and each reference then drops its
		// session. The sessions themselves stay in the sessions table.
		getReferences().remove(b);
		for (int i = 0; i < t.size(); i++) {
			IveSessionReference r = (IveSessionReference) t.elementAt(i);
			r.setSession(null);
		}
	}
}
/**
 *	Removes the argument session from the set of sessions.
 */
void removeSession(IveSession session) {
	// The entry is removed only if it still maps to this very session, so a replacement stored
	// under the same partner survives.
	if (session.equals(getSessions().get(session.getPartner()))) {
		getSessions().remove(session.getPartner());
	}
}
/**
 *	Called when a session managed by this class is being allocated or
 *	deallocated.
 */
synchronized void ungetSession(Bundle bundle, IveSessionReference ref) {
	ref.decrementUseCount();
}
/**
 *	ServiceEvent listener.  Only USERADMIN services are of interest.
 */
public void serviceChanged(ServiceEvent event) {
	if (event.getType() == ServiceEvent.REGISTERED) {
		// newly registered service
		String[] classes =
			(String[]) event.getServiceReference().getProperty("objectclass");
		for (int i = 0; i < classes.length; i++) {
			if (classes[i].equals(USERADMINSERVICE_NAME)) {
				obtainUserAdminService();
			}
		}
	} else if (event.getType() == ServiceEvent.UNREGISTERING) {
		// service unregistering
		if (event.getServiceReference().equals(userAdminServiceRef)) {
			releaseUserAdminService();
			// The service is released before the session service is withdrawn. Both steps are
			// skipped if no reference was held.
			withdrawService();
		}
	}
}
/**
 *	Prepares the session service manager for use.
 */
public void start(BundleContext context) throws Exception {
	bc = context;
	bc.addServiceListener(this);
	obtainUserAdminService();
}
/**
 *	Stops the Ive Session Manager.  Prevents further requests and terminates
 *	any outstanding references.
 */
public void stop(BundleContext context) throws Exception {
	context.removeServiceListener(this);
	// The session service is withdrawn before the user admin service is released, so no client
	// obtains a session service whose user admin has already gone.
	withdrawService();
	releaseUserAdminService();
	// the tracker only exists once findHttpService has been called
	if (tracker != null) {
		tracker.close();
	}
	// Clearing the context means any later call that needs bc will fail.
	bc = null;
}
/**
 *	Removes the sessionService reference
 */
private void withdrawService() {
	if (sessionServiceRegistration != null) {
		sessionServiceRegistration.unregister();
		sessionServiceRegistration = null;
	}
}

	/**
	 *	Initializes the user admin service for use.  Ensures an entry is
	 *	present for the user performing communication that this virtual
	 *	machine provides.  If no user is currently defined a user "guest" is
	 *	instantiated.
	 */
	private void initUserAdminService() {
		// Re-entering here holds userAdminServiceLock again, which Java allows for the same
		// thread. userAdminServiceRef is already set at this point, so the call returns at once
		// without registering twice.
		obtainUserAdminService();
		// An unset or empty current-user property falls back to the initial-user property, and
		// then to "guest".
		String uid = System.getProperty("com.ibm.osg.smf.bd.currentUser", null);
		if (uid == null || uid.equals("")) {
			uid = System.getProperty("com.ibm.osg.smf.bd.initialUser", "guest");
		}
		Role role = userAdminService.getRole(uid);
		// A role of this name that exists but is not a User (for example a Group) is treated as
		// absent, and createRole is attempted for it.
		if (role == null || (role instanceof User) == false) {
			// need to create the user.  First, try to figure out the password
			// to use.  If no password is defined, the user gets none.
			
		    // Step 1: Get a MemorySpaceAdapter that accesses the current memory space.
		    MemorySpaceAdapter adapter = ResourceManager.getMemorySpaceAdapter();
		    // Step 2: Obtain the current memory space reference.
		    MemorySpaceReference currentRef = adapter.selectMemorySpaceOf(userAdminService);
		    // The finally block restores the memory space captured from the user admin service
		    // even when createRole or the credential update throws.
		    try {
		    	
		    	User user = (User) userAdminService.createRole(uid, Role.USER);
		        String password = getProperty("com.ibm.osg.smf.bd.initialUserPassword", null);
		        Dictionary cred = user.getCredentials();
		        if (password != null)
		        	cred.put("password", password);
		        
		    } finally {
		       // must now reset the current memory space to our original memory space context.
		       adapter.setCurrentMemorySpace(currentRef);
		    }
		}
	}
}
