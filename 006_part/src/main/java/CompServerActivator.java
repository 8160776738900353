/*
 * Registers a fixed set of servlets under each configured context path once an OSGi HttpService is
 * available, and unregisters them when that service or the bundle goes away. start adds this
 * object as a service listener and publishes at once if a service already exists; serviceChanged
 * publishes on registration and withdraws on unregistration. The fields httpRef and httpSvc carry
 * the current service between these paths. servletContextNames is rebuilt from a system property
 * on each publish and withdraw, so both walk the same aliases while the property is unchanged.
 * Publishing also needs a server home property and a readable bootstrap properties file beneath
 * it.
 */
import com.ibm.ive.eccomm.server.EServer;
import com.ibm.ive.eccomm.server.impl.bundlereg.DeveloperServlet;
import com.ibm.ive.eccomm.server.impl.dev.DevAdminServlet;
import com.ibm.ive.eccomm.server.impl.webadmin.BundleAdminServlet;
import com.ibm.ive.eccomm.server.impl.webadmin.Echo;
import com.ibm.ive.eccomm.server.impl.webadmin.EchoImage;
import com.ibm.ive.eccomm.server.impl.webadmin.LoginWeb;
import com.ibm.ive.eccomm.server.impl.webadmin.Logout;
import com.ibm.ive.eccomm.server.impl.webadmin.RemoteAdminServlet;
import com.ibm.ive.eccomm.server.impl.webadmin.WebAdminServlet;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServlet;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;
import org.osgi.service.http.HttpService;
import org.osgi.service.log.LogService;

public class CompServerActivator extends HttpServlet implements BundleActivator, ServiceListener {
	private static final boolean Trace = false;
	/**
	 * Reference to the HttpService in use, or null when none is held.
	 */
	private ServiceReference httpRef;
	/**
	 * Service object fetched by obtainHttpService just before each publish or withdraw, and
	 * cleared afterwards by withdrawServlets.
	 */
	private HttpService httpSvc;
	private BundleContext context;
	/**
	 * Context paths from the last getContextNames call; the first element decides where the extra
	 * /servlet/ aliases go.
	 */
	private Vector servletContextNames = new Vector(0); 
	private Object httpServiceLock = new Object();

	/**
	 * Called whenever a service of interest is found or lost.
	 * 
	 * @param event The ServiceEvent that has occurred.
	 */
	public void serviceChanged(ServiceEvent event) {
		if (event.getType() == ServiceEvent.REGISTERED) {
			ServiceReference ref = event.getServiceReference();
			// The listener is added without a filter, so every service event arrives here; only
			// registrations whose objectclass list names HttpService are acted on.
			String[] clazzes = (String[]) ref.getProperty("objectclass");
			for (int i = 0; i < clazzes.length; i++) {
				if (clazzes[i].equals("org.osgi.service.http.HttpService")) {
					httpRef = ref;
					publishServlets();
				}
			}
		} else if (event.getType() == ServiceEvent.UNREGISTERING) {
			ServiceReference ref = event.getServiceReference();
			// Only the held reference triggers withdrawal; when httpRef is null the comparison is
			// false and the event is ignored.
			if (ref.equals(httpRef)) {
				withdrawServlets();
				context.ungetService(httpRef);
				httpRef = null;
			}
		}
	}
	/**
	 * BundleActivator start method.
	 * 
	 * @param ctx The instance specific context for this Bundle.
	 */
	public void start(BundleContext ctx) throws Exception {
		// The context is stored first because publishServlets and log, reached from here or from
		// serviceChanged, both read it.
		this.context = ctx;

		// Register ourselves as a listener for "HttpService" events
		context.addServiceListener(this);

		// Look if the HttpService is already available
		httpRef = context.getServiceReference("org.osgi.service.http.HttpService");
		if (httpRef != null) {
			publishServlets();
		}
	}

	/**
	 * BundleActivator stop method.
	 * 
	 * @param ctx The instance specific context for this Bundle.
	 */
	public void stop(BundleContext ctx) throws Exception {
		// The listener goes first, so no registration event can publish again during withdrawal.
		ctx.removeServiceListener(this);

		withdrawServlets();
		context.ungetService(httpRef);
		httpRef = null;
		context = null;
	}
	/**
	 * general logging method
	 */
	void log (int level, String message, Throwable t) {
		// The LogService is looked up on every call and released in the finally block; with no log
		// service the message is dropped.
		ServiceReference ref = null;

		if ((ref = context.getServiceReference ("org.osgi.service.log.LogService")) != null) {
			try {
				LogService log = null;

				if ((log = (LogService)context.getService(ref)) != null) {
					log.log(level,"CompServerActivator: " + message,t);
				}
			} finally {
				context.ungetService(ref);
			}
		}
	}

	/**
	 * Fetches the HttpService for the current reference, if any.
	 */
	private void obtainHttpService() {
		if (httpRef != null) {
			httpSvc = (HttpService) context.getService(httpRef);
		}
	}



	/**
	 * return a Vector of context names
	 * parses a property: com.ibm.ive.eccomm.server.context.names = "/smf, /blah"
	 */
	private Vector getContextNames () {
		// Example: the value " smf/, /a//, /" splits on commas and spaces into "smf/", "/a//" and
		// "/", which give "/smf", "/a" and "/"; a missing property yields just "/smf".
		String propertyValue = System.getProperty("com.ibm.ive.eccomm.server.context.names", "/smf");
		StringTokenizer st = new StringTokenizer(propertyValue, ", ");
		Vector results = new Vector(2,1);
		String token = null;
		
		while (st.hasMoreTokens()) {
			token = st.nextToken().trim();
			if (token.equals("")) continue;
			if (token.equals("/")) {
				results.addElement(token);
				continue;
			}
			if (!token.startsWith("/")) token = "/" + token;
			// Each pass cuts at the last slash, which here is the final character, so trailing
			// slashes are removed one at a time.
			while (token.endsWith("/")) {
				int idx = token.lastIndexOf('/');
				if (idx == -1) break;
				token = token.substring(0, idx);
			}
			results.addElement(token);
		}
		// The result is also stored in the field, which the publish and withdraw loops then
		// enumerate.
		servletContextNames = results;
		return servletContextNames;
	}

	/**
	 * publishServlets publishes the servlets to the set of
	 * servlet contexts. 
	 */
	private void publishServlets() {
		// The single ServerHome parameter is shared by every servlet registered below.
		Hashtable initParamTable = new Hashtable(1,1.0f);
		String serverHome = System.getProperty("com.ibm.ive.eccomm.server.home", null);
		if (serverHome == null) {
			String m = "system property com.ibm.ive.eccomm.server.home must be set. No servlets published.";
			System.out.println(m);
			System.out.flush();
			log (LogService.LOG_ERROR, m, null);
			return;
		}
		// A trailing separator is added so concatenation works: "/opt/srv" becomes "/opt/srv/" and
		// the file is "/opt/srv/resources/properties/bootstrap.properties".
		if (!(serverHome.endsWith("/")) && !(serverHome.endsWith("\\"))) serverHome += "/";
		String rp = "resources/properties/bootstrap.properties";
		String bootstrapFileName = serverHome + rp;
		File bootstrap = new File(bootstrapFileName);

		// the bootstrap properties file must exist and be readable
		if (!(bootstrap.exists() && bootstrap.isFile() && bootstrap.canRead())) {
			log (LogService.LOG_ERROR, "bootstrap file " + bootstrapFileName + " not found or can't be read.  No servlets published.", null);
			return;
		}
		
		initParamTable.put("ServerHome", serverHome);
		// The MIME table must exist before the context serves requests; one context instance is
		// shared by all servlets and resolves resources through this activator's class.
		CdsServerResourceContext.initialize();
		CdsServerResourceContext cdsServerResourceContext = new CdsServerResourceContext(this);

		// If there's a httpSvc ref, publish the servlets
		obtainHttpService();
		if (httpSvc != null) {
			getContextNames();
			
			Enumeration e = servletContextNames.elements();
			while (e.hasMoreElements()) {
				String name = (String)e.nextElement();
				String path = name;
				// Example: for "/smf" the Login servlet sits at "/smf" and the rest at
				// "/smf/LoginWeb" and similar; for "/" they sit at "/" and "/LoginWeb".
				if (!name.equals("/")) path += "/";
				// A failing registration ends this context's block, leaving the servlets
				// registered before it in place, while the loop still tries the remaining
				// contexts.
				try {
					Login l = new Login();
					httpSvc.registerServlet(name, l, initParamTable, cdsServerResourceContext);
					log(LogService.LOG_DEBUG, "Login servlet published to context \"" + name + "\".", null);

					LoginWeb lw = new LoginWeb();
					httpSvc.registerServlet(path + "LoginWeb", lw, initParamTable, cdsServerResourceContext);
					log(LogService.LOG_DEBUG, "LoginWeb servlet published to context \"" + name + "\".", null);

					Logout lo = new Logout();
					httpSvc.registerServlet(path + "Logout", lo, initParamTable, cdsServerResourceContext);
					log(LogService.LOG_DEBUG, "Logout servlet published to context \"" + name + "\".", null);

					BundleAdminServlet baS = new BundleAdminServlet();
					httpSvc.registerServlet(path + "BundleAdminServlet", baS, initParamTable, cdsServerResourceContext);
					log(LogService.LOG_DEBUG, "BundleAdminServlet servlet published to context \"" + name + "\".", null);

					DevAdminServlet dev = new DevAdminServlet();
					httpSvc.registerServlet(path + "DevAdminServlet", dev, initParamTable, cdsServerResourceContext);
					// HttpService aliases must be unique, so the fully qualified /servlet/ alias
					// is registered only with the first context.
					if (name.equals(servletContextNames.firstElement())) {
						dev = new DevAdminServlet();
						httpSvc.registerServlet("/servlet/com.ibm.ive.eccomm.server.impl.dev.DevAdminServlet", dev, initParamTable, cdsServerResourceContext);
					}
					log(LogService.LOG_DEBUG, "DevAdminServlet servlet published to context \"" + name + "\".", null);

					DeveloperServlet developer = new DeveloperServlet();
					httpSvc.registerServlet(path + "DeveloperServlet", developer, initParamTable, cdsServerResourceContext);
					log(LogService.LOG_DEBUG, "DeveloperServlet servlet published to context \"" + name + "\".", null);

					RemoteAdminServlet ras = new RemoteAdminServlet();
					httpSvc.registerServlet(path + "RemoteAdminServlet", ras, initParamTable, cdsServerResourceContext);
					log(LogService.LOG_DEBUG, "RemoteAdminServlet servlet published to context \"" + name + "\".", null);

					WebAdminServlet was = new WebAdminServlet();
					httpSvc.registerServlet(path + "WebAdminServlet", was, initParamTable, cdsServerResourceContext);
					log(LogService.LOG_DEBUG, "WebAdminServlet servlet published to context \"" + name + "\".", null);

					EServer eservr = null;
					eservr = new EServer();
					httpSvc.registerServlet(path + "EServer", eservr, initParamTable, cdsServerResourceContext);
					if (name.equals(servletContextNames.firstElement())) {
						eservr = new EServer();
						httpSvc.registerServlet("/servlet/com.ibm.ive.eccomm.server.EServer", eservr, initParamTable, cdsServerResourceContext);
					}
					log(LogService.LOG_DEBUG, "EServer servlet published to context \"" + name + "\".", null);

					Echo echo = new Echo();
					httpSvc.registerServlet(path + "Echo", echo, initParamTable, cdsServerResourceContext);
					log(LogService.LOG_DEBUG, "Echo servlet published to context \"" + name + "\".", null);

					EchoImage eimage = new EchoImage();
					httpSvc.registerServlet(path + "EchoImage", eimage, initParamTable, cdsServerResourceContext);
					log(LogService.LOG_DEBUG, "EchoImage servlet published to context \"" + name + "\".", null);


				} catch (Exception t) {
					System.out.println("error publishing servlet(s) to context \"" + name + "\".\n " + t);
					System.out.flush();
					log(LogService.LOG_ERROR, "error publishing servlet(s) to context \"" + name + "\".", t);
				}
			}			
			
		}
	}

	/**
	 * releaseHttpService drops the held HttpService
	*/
	private void releaseHttpService() {
		// Only the field is cleared; ungetService on the reference is done by serviceChanged and
		// stop.
		httpSvc = null;
	}


	/**
	 * Unregisters all published servlets from every servlet context
	 * and releases the HttpService.
	 */
	private void withdrawServlets() {
		// The aliases are rebuilt the same way as in publishServlets and unregistered in the same
		// order.
		obtainHttpService();
		if (httpSvc != null) {
			getContextNames();
			Enumeration e = servletContextNames.elements();
			while (e.hasMoreElements()) {
				String name = (String)e.nextElement();
				String path = name;
				if (!name.equals("/")) path += "/";
				try {
					// HttpService.unregister throws IllegalArgumentException for an alias that is
					// not registered; that ends unregistration for the rest of this context, and
					// the loop moves on.
					httpSvc.unregister(name);
					log(LogService.LOG_DEBUG, "Login servlet unregistered from context \"" + name + "\".", null);
					httpSvc.unregister(path + "LoginWeb");
					log(LogService.LOG_DEBUG, "LoginWeb servlet unregistered from context \"" + name + "\".", null);
					httpSvc.unregister(path + "Logout");
					log(LogService.LOG_DEBUG, "Logout servlet unregistered from context \"" + name + "\".", null);
					httpSvc.unregister(path + "BundleAdminServlet");
					log(LogService.LOG_DEBUG, "BundleAdminServlet servlet unregistered from context \"" + name + "\".", null);
					httpSvc.unregister(path + "DevAdminServlet");
					if (name.equals(servletContextNames.firstElement())) httpSvc.unregister("/servlet/com.ibm.ive.eccomm.server.impl.dev.DevAdminServlet");
					log(LogService.LOG_DEBUG, "DevAdminServlet servlet unregistered from context \"" + name + "\".", null);
					httpSvc.unregister(path + "DeveloperServlet");
					log(LogService.LOG_DEBUG, "DeveloperServlet servlet unregistered from context \"" + name + "\".", null);
					httpSvc.unregister(path + "RemoteAdminServlet");
					log(LogService.LOG_DEBUG, "RemoteAdminServlet servlet unregistered from context \"" + name + "\".", null);
					httpSvc.unregister(path + "WebAdminServlet");
					log(LogService.LOG_DEBUG, "WebAdminServlet servlet unregistered from context \"" + name + "\".", null);
					httpSvc.unregister(path + "EServer");
					if (name.equals(servletContextNames.firstElement())) httpSvc.unregister("/servlet/com.ibm.ive.eccomm.server.EServer");
					log(LogService.LOG_DEBUG, "EServer servlet unregistered from context \"" + name + "\".", null);
					httpSvc.unregister(path + "Echo");
					log(LogService.LOG_DEBUG, "Echo servlet unregistered from context \"" + name + "\".", null);
					httpSvc.unregister(path + "EchoImage");
					log(LogService.LOG_DEBUG, "EchoImage servlet unregistered from context \"" + name + "\".", null);

				} catch (IllegalArgumentException t) {
					log(LogService.LOG_WARNING, "error unregistering servlet(s) from context \"" + name + "\".", t);
				}
			}
		}
		// The service field is cleared even when nothing was withdrawn.
		releaseHttpService();
	}


	
}
