package com.ibm.ive.eccomm.server.web;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job: log in (Login, LoginWeb POST UserID/Passcode) to the main menu; a wrong password gets the
 * login page with the reason; Logout ends the session, and a page asked for with the ended
 * session (or with none) sends the login page.
 */
public class LoginTest {

	@Test
	public void loginMenuAndLogout() throws Exception {
		Browser b = Browser.ofTestServer();
		String page = b.login("admin", "admin");
		assertTrue(page, page.indexOf("Main menu") >= 0 && page.indexOf("FUNCTION=AllUser") >= 0 && page.indexOf("$$") < 0);
		// The session cookie is kept so the same session can be tried again after Logout.
		String oldSession = b.cookie;
		assertTrue(b.get("Logout").indexOf("LoginWeb") >= 0);
		// the ended session is refused
		b.cookie = oldSession;
		page = b.get("WebAdminServlet?FUNCTION=AllUser");
		assertTrue(page, page.indexOf("Please log in.") >= 0 && page.indexOf("name=\"Passcode\"") >= 0);
	}

	@Test
	public void wrongPasswordAndNoSession() throws Exception {
		Browser b = Browser.ofTestServer();
		String page = b.login("admin", "wrong");
		assertTrue(page, page.indexOf("Invalid password") >= 0 && page.indexOf("Main menu") < 0);
		page = b.get("BundleAdminServlet?FUNCTION=AllBundle");
		assertTrue(page, page.indexOf("Please log in.") >= 0);
		// a browser without the cookie of the welcome page is asked to accept cookies
		page = new Browser(b.port).post("LoginWeb", new String[] {"UserID", "admin", "Passcode", "admin"});
		assertTrue(page, page.indexOf("accept cookies") >= 0);
	}

	@Test
	public void clientUserHasNoAdministration() throws Exception {
		Browser admin = Browser.ofTestServer();
		admin.login("admin", "admin");
		// Box 4 alone gives a main menu without user administration.
		admin.post("WebAdminServlet", new String[] {"FUNCTION", "AddUser", "USERID", "webclient", "PASSWORD", "secret", "4", "ON"});
		Browser b = new Browser(admin.port);
		String page = b.login("webclient", "secret");
		assertTrue(page, page.indexOf("Main menu") >= 0 && page.indexOf("FUNCTION=AllUser") < 0);
		page = b.get("WebAdminServlet?FUNCTION=AllUser");
		assertTrue(page, page.indexOf("Insufficient User Privileges.") >= 0);
	}
}
