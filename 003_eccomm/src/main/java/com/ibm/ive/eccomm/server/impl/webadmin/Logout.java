/*
 * Ends the current session and starts a new one marked with cookieVerification, then shows the
 * welcome page. LoginWeb later looks for that marker to tell whether the browser returns session
 * cookies.
 */
package com.ibm.ive.eccomm.server.impl.webadmin;

import com.ibm.ive.eccomm.server.impl.web.PageBuilder;
import com.ibm.ive.eccomm.server.impl.web.WebServlet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Logout extends WebServlet implements WebServerAdminConstants {

	public void doGet(HttpServletRequest in, HttpServletResponse out) throws ServletException {
		HttpSession s = in.getSession(false) ;
		if(s != null)
			s.invalidate() ;
		// The session is created after invalidation, so the marker lands in a fresh session.
		HttpSession session = in.getSession(true);
		session.putValue("cookieVerification" , "verified") ;
		try {
			PageBuilder page = new PageBuilder(false, in, out, null, null);
			page.generateResponse("welcome.html" , out) ;
			return;
		} catch(Exception e) {
			throw new ServletException("PageBuilder - Exception: " + e.getMessage());
		}
      }

}
