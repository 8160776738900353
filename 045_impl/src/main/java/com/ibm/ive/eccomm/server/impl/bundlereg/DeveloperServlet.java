/*
 * Handles the developer pages of the bundle registration for GET and POST alike. Each request
 * first checks that the session belongs to a user with developer rights (bit 2). The FUNCTION
 * parameter then picks the BundleAdmin or MenuCreator action, which is built on the connection of
 * the request's service context. Every failure reaches the container as a ServletException.
 */
package com.ibm.ive.eccomm.server.impl.bundlereg;

import com.ibm.ive.eccomm.server.impl.web.WebServlet;
import com.ibm.ive.eccomm.server.impl.webadmin.BundleAdmin;
import com.ibm.ive.eccomm.server.impl.webadmin.MenuCreator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The developer's pages of the bundle registration: the bundles the logged-on developer
 * registered (ViewRegBundles), refreshing or deleting them (ProcessRegBundles), and the user
 * dependent menus. Requires developer rights.
 */
public class DeveloperServlet extends WebServlet {

public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException {
	processRequest(request, response);
}

public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException {
	processRequest(request, response);
}

private void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException {
	// verifySession with rights 2 needs the developer bit in the user type. When the check fails
	// it has already written the login page, so the request ends without an error.
	try {
		// developer rights
		if (!verifySession(request, response, 2))
			return;
	} catch (Exception e) {
		throw new ServletException("Unable to verify session.<br>\r\n" + e.getMessage());
	}
	try {
		String function = request.getParameter("FUNCTION");
		// A missing or unknown FUNCTION is thrown here. Like a failure of any action, it is
		// wrapped below into a ServletException that carries only the message.
		if (function == null)
			throw new Exception("Parameter is missing: Function");
		if (function.equals("ViewRegBundles")) {
			new BundleAdmin(serviceContext.getConnection()).viewRegBundlesForDev(request, response);
		} else if (function.equals("ProcessRegBundles")) {
			new BundleAdmin(serviceContext.getConnection()).processRegBundlesForDev(request, response);
		} else if (function.equals("CreateUserDependentMenu")) {
			new MenuCreator(serviceContext.getConnection()).createUserDependentMenu(request, response);
		} else {
			throw new Exception("Invalid Function: " + function);
		}
	} catch (Exception e) {
		throw new ServletException(e.getMessage());
	}
}
}
