/*
 * Handles the web admin login page. A GET shows the login form only when the request carries a
 * session holding the cookieVerification marker; otherwise it shows a page saying cookies are
 * needed. A POST replaces the caller's session with a fresh one and checks the submitted user ID
 * and passcode through AdminImplWeb. It then stores a session cookie token and renders the main
 * menu for that user's type. Any failure redisplays the login form with the error message.
 */
package com.ibm.ive.eccomm.server.impl.webadmin;

import com.ibm.ive.eccomm.server.framework.common.Bakery;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.AdminImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.UserImpl;
import com.ibm.ive.eccomm.server.impl.web.PageBuilder;
import com.ibm.ive.eccomm.server.impl.web.WebErrorOutputHandler;
import com.ibm.ive.eccomm.server.impl.web.WebServlet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class LoginWeb extends WebServlet implements WebServerAdminConstants {

	public void doGet(HttpServletRequest in, HttpServletResponse out) throws ServletException {

		// Check cookie 
		HttpSession s = in.getSession(false);
		// Without an existing session the browser did not send back a session cookie, so the
		// marker cannot be checked and the no-cookies page below is shown.
		if (s != null) {
			Object obj = s.getValue("cookieVerification");
			// The marker is the value Logout puts into the new session, so a visit that passed
			// through that page reaches the login form.
			if (obj == "verified") {
				try {
					PageBuilder page = new PageBuilder(false, in, out, null, null);
					page.generateResponse("login.html", out);
				} catch (Exception e) {
					throw new ServletException("PageBuilder - Exception: " + e.getMessage());
				}
				return;
			}
		}

		try {
			PageBuilder page = new PageBuilder(false, in, out, null, null);
			page.generateResponse("nocookies.html", out);
		} catch (Exception e) {
			throw new ServletException("PageBuilder - Exception: " + e.getMessage());
		}

	}

	public void doPost(HttpServletRequest in, HttpServletResponse out) throws ServletException {
		UserImpl u = null ;
		AdminImpl a = null ;
		MenuCreator m = null;
		
		HttpSession s = in.getSession(false);
		// A POST without a session goes to the no-cookies page instead of trying to log in.
		if (s == null) {
			try {
				PageBuilder page = new PageBuilder(false, in, out, null, null);
				page.generateResponse("nocookies.html", out);
			} catch (Exception e) {
				throw new ServletException("PageBuilder - Exception: " + e.getMessage());
			}
			return;
		}
	
		try {
			// Invalidating first and then asking for a new session gives the logged-in user a
			// session ID different from the one issued before login.
			s.invalidate();
			s = in.getSession(true);
			if(s.getId() == null) {
				throw new Exception("Unable to create new sessionID") ;
			}
			u = extractUser(in);
			a = new AdminImplWeb( serviceContext.getConnection() ) ;
			// If verifyUser throws, the cookie is never stored and the menu is not built; the
			// catch below shows the login form with the message.
			a.verifyUser(u) ;
			// session cookie valid for four hours
			s.putValue("WEB_SESSION_ID", Bakery.makeCookieFromToken("./"+u.getID(), 14400)) ;
			// The object built from the form is replaced by the one getUser returns; only its ID
			// is used next.
			u = a.getUser(u.getID()) ;

			m = new MenuCreator( serviceContext.getConnection() );
			m.createUserDependentMenu(in , out, u.getID(), "mainmenu.html");
		} catch(Exception e) {
			try {
				// The true flag and a WebErrorOutputHandler with the callback name
				// errorOutputCallback pass the exception message to the regenerated login page.
				PageBuilder page = new PageBuilder(true, in , out , new WebErrorOutputHandler(e.getMessage()) , "errorOutputCallback") ;
				page.generateResponse("login.html", out);
			} catch(Exception e1) {
				throw new ServletException("PageBuilder - Exception: " + e1.getMessage());
			}
		}
	}
	
	/**
	 * Builds a user from the UserID and Passcode request parameters. A parameter that is absent
	 * comes back from getParameter as null and throws an exception, whose message ends up on the
	 * login page. An empty string is not rejected here.
	 */
	private UserImpl extractUser(HttpServletRequest in) throws Exception {
		UserImpl u = new UserImpl();
		u.setID(in.getParameter("UserID")) ;
		u.setPassword(in.getParameter("Passcode") );
			
		if (u.getID() == null) {
			throw new Exception("Missing Argument: 'UserID'");
		}
		if (u.getPassword() == null) {
			throw new Exception("Missing Argument: 'Password'");
		}
		return u ;
	}
}
