package com.ibm.ive.eccomm.server.impl.web;

import com.ibm.ive.eccomm.server.database.DatabaseFactory;
import com.ibm.ive.eccomm.server.framework.common.Bakery;
import com.ibm.ive.eccomm.server.framework.services.Config;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.ServiceContext;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.ServiceManagerImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.UserImpl;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The base of the web servlets of the server (browser administration and
 * developer administration). The first one initialized starts the service
 * manager with the servlet's init parameters (or the server home known to
 * Config); each request runs with its own service context, whose database
 * connection is released when the request ends.
 */
public abstract class WebServlet extends HttpServlet {

	/**
	 * Static: shared by all web servlets of this class loader, so the service manager is started
	 * only once.
	 */
	private static boolean initialized = false;

	/** The service context of the request being served. */
	protected ServiceContext serviceContext = null;

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		// Locked on the class, so servlets initialized at the same time start a single manager.
		synchronized (WebServlet.class) {
			if (!initialized) {
				try {
					// A manager already known to Config is reused.
					if (Config.getServiceManager() == null)
						new ServiceManagerImpl().init(getInitArgs());
				} catch (Exception e) {
					// initialized stays false after a failure, so the next servlet's init tries
					// again.
					throw new ServletException("Service Manager Initialization failed :" + e.getMessage());
				}
				initialized = true;
			}
		}
	}

	/**
	 * The init parameters as "name=value" (a bare name when it has no value);
	 * with none, "ServerHome=" and the home known to Config.
	 */
	private String[] getInitArgs() {
		Vector args = new Vector();
		for (Enumeration e = getInitParameterNames(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			String value = getInitParameter(key);
			// A parameter ServerHome with value h gives "ServerHome=h"; one with an empty value
			// gives just its name.
			args.addElement((value != null && value.length() > 0) ? key + "=" + value : key);
		}
		// Only when there are no init parameters at all.
		if (args.size() == 0 && Config.getServerHome() != null)
			args.addElement("ServerHome=" + Config.getServerHome());
		String[] result = new String[args.size()];
		args.copyInto(result);
		return result;
	}

	/**
	 * Checks the browser session made by the web login (WEB_SESSION_ID, a cookie
	 * token of "./" and the user ID): it must not have expired, and the user must
	 * hold the given rights (user type bits: 1 administrator, 2 developer, 4
	 * client). Otherwise the login page is sent with the reason and false returned.
	 */
	protected boolean verifySession(HttpServletRequest request, HttpServletResponse response, int rights) throws Exception {
		String reason = null;
		// false: no session is made for a request that has none.
		HttpSession session = request.getSession(false);
		Object token = (session == null) ? null : session.getValue("WEB_SESSION_ID");
		if (token == null) {
			reason = "Please log in.";
		} else {
			try {
				String userID = Bakery.getTokenFromCookie((String) token);
				// Drops the "./" prefix the token carries before the user ID.
				if (userID.startsWith("./"))
					userID = userID.substring(2);
				// Needs serviceContext, so this works only within service.
				UserImpl user = DatabaseFactory.getAccess(serviceContext.getConnection()).selectUser(userID);
				// Every bit of rights must be set: rights 2 passes for user type 2 or 3, and fails
				// for 1.
				if (user == null || (user.getType() & rights) != rights)
					reason = "Insufficient User Privileges.";
			} catch (Exception e) {
				// Any failure reading the token or the user refuses the request with its message.
				reason = "Session not valid: " + e.getMessage();
			}
		}
		if (reason == null)
			return true;
		// reset true drops what was already written, so only the login page with the reason is
		// sent.
		new PageBuilder(true, request, response, new WebErrorOutputHandler(reason), "errorOutputCallback").generateResponse("login.html", response);
		return false;
	}

	/**
	 * Synchronized on the servlet: serviceContext is one field for all of its requests, so they
	 * are served one at a time.
	 */
	protected synchronized void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		Object context = Config.getServiceManager().servletStarting(getClass().getName());
		serviceContext = (ServiceContext) context;
		try {
			super.service(req, resp);
		} finally {
			// The context is released and cleared even when the request throws.
			Config.getServiceManager().servletStopping(context, getClass().getName());
			serviceContext = null;
		}
	}
}
