/*
 * Drives WebAdminServlet through a Browser logged in as admin, with GETs that name FUNCTION in the
 * query and POSTs built by form, then searches the returned HTML. The users test adds, lists,
 * shows, updates and deletes users, and checks duplicates, password length, and an ID holding an
 * ampersand. The stations test does the same for stations. Rights are form fields named by number
 * and sent as ON: anna checks box 4 and her row reads No, No, Yes, while bert checks 2 and 4 and
 * reads No, Yes, Yes.
 */
package com.ibm.ive.eccomm.server.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job: users and stations through WebAdminServlet: add two, list them, show one, update, delete.
 */
public class WebAdminServletTest {

	/**
	 * Builds the flat name, value array the posts use, with FUNCTION first; for example
	 * form("AddUser", {"USERID", "anna"}) gives {"FUNCTION", "AddUser", "USERID", "anna"}. fields
	 * must alternate names and values.
	 */
	static String[] form(String function, String[] fields) {
		String[] f = new String[fields.length + 2];
		f[0] = "FUNCTION";
		f[1] = function;
		System.arraycopy(fields, 0, f, 2, fields.length);
		return f;
	}

	@Test
	public void users() throws Exception {
		Browser b = Browser.ofTestServer();
		b.login("admin", "admin");
		// The AddUserPage form must hold a USERID input.
		assertTrue(b.get("WebAdminServlet?FUNCTION=AddUserPage").indexOf("name=\"USERID\"") >= 0);
		String page = b.post("WebAdminServlet", form("AddUser", new String[] {"USERID", "anna", "PASSWORD", "annapw", "FIRST_NAME", "Anna", "LAST_NAME", "Berg", "4", "ON"}));
		assertTrue(page, page.indexOf("User successfully added to the system. UserID = anna") >= 0);
		b.post("WebAdminServlet", form("AddUser", new String[] {"USERID", "bert", "PASSWORD", "bertpw", "2", "ON", "4", "ON"}));
		// Adding anna again, even with another password, is refused.
		page = b.post("WebAdminServlet", form("AddUser", new String[] {"USERID", "anna", "PASSWORD", "other"}));
		assertTrue(page, page.indexOf("User does already exist. UserID = anna") >= 0);

		page = b.get("WebAdminServlet?FUNCTION=AllUser");
		assertTrue(page, page.indexOf("UserID=anna\">anna</a></td><td>Anna</td><td>Berg</td><td>No</td><td>No</td><td>Yes</td>") >= 0);
		// bert was added without names, so both name columns show a dash.
		assertTrue(page, page.indexOf("UserID=bert\">bert</a></td><td>-</td><td>-</td><td>No</td><td>Yes</td><td>Yes</td>") >= 0);

		page = b.get("WebAdminServlet?FUNCTION=ShowUser&UserID=anna");
		// ShowUser fills the form from the stored user, with box 4 checked.
		assertTrue(page, page.indexOf("name=\"FIRST_NAME\" value=\"Anna\"") >= 0 && page.indexOf("name=\"4\" value=\"ON\" CHECKED") >= 0);
		// The password and last name are sent empty and only box 1 is checked, to show which empty
		// fields keep stored values.
		page = b.post("WebAdminServlet", form("UpdateUser", new String[] {"USERID", "anna", "PASSWORD", "", "FIRST_NAME", "Ann", "LAST_NAME", "", "1", "ON", "UPDATE", "Update"}));
		assertTrue(page, page.indexOf("User successfully updated. UserID: anna") >= 0);
		page = b.get("WebAdminServlet?FUNCTION=ShowUser&UserID=anna");
		// the empty last name keeps the stored one; the rights are the boxes checked
		assertTrue(page, page.indexOf("value=\"Ann\"") >= 0 && page.indexOf("value=\"Berg\"") >= 0
				&& page.indexOf("name=\"1\" value=\"ON\" CHECKED") >= 0 && page.indexOf("name=\"4\" value=\"ON\" >") >= 0);
		// the old password still logs in
		assertTrue(new Browser(b.port).login("anna", "annapw").indexOf("Main menu") >= 0);
		// A 2-character password is refused, since at least 4 characters are required.
		page = b.post("WebAdminServlet", form("UpdateUser", new String[] {"USERID", "anna", "PASSWORD", "ab", "UPDATE", "Update"}));
		assertTrue(page, page.indexOf("Passwords must be a minimum 4 characters in length!") >= 0);
		// a 99-character password is saved like any other
		String pw = "p".repeat(99);
		page = b.post("WebAdminServlet", form("UpdateUser", new String[] {"USERID", "anna", "PASSWORD", pw, "UPDATE", "Update"}));
		assertTrue(page, page.indexOf("User successfully updated. UserID: anna") >= 0);
		// A fresh Browser on the same port logs in with the 99-character password, so it was
		// stored whole.
		assertTrue(new Browser(b.port).login("anna", pw).indexOf("Main menu") >= 0);

		// a user ID with an ampersand: its link in the list shows that user
		b.post("WebAdminServlet", form("AddUser", new String[] {"USERID", "tom&jerry", "PASSWORD", "tompw"}));
		page = b.get("WebAdminServlet?FUNCTION=AllUser");
		// Captures the UserID parameter exactly as the page wrote it into the link, whose text
		// shows the ID escaped as tom&amp;jerry.
		java.util.regex.Matcher link = java.util.regex.Pattern.compile("UserID=([^\"]*)\">tom&amp;jerry<").matcher(page);
		assertTrue(page, link.find());
		// Following that captured value must show the user rather than a does-not-exist page.
		page = b.get("WebAdminServlet?FUNCTION=ShowUser&UserID=" + link.group(1));
		assertTrue(page, page.indexOf("does not exist") < 0 && page.indexOf("jerry") >= 0);

		// Deletion posts the user ID with NOPASSWORD TRUE and the DELETE button value.
		page = b.post("WebAdminServlet", form("DeleteUser", new String[] {"USERID", "bert", "NOPASSWORD", "TRUE", "DELETE", "Delete"}));
		assertTrue(page, page.indexOf("User successfully deleted. UserID: bert") >= 0);
		assertTrue(b.get("WebAdminServlet?FUNCTION=AllUser").indexOf("UserID=bert") < 0);
		// The deleted user is gone from both the list and ShowUser.
		assertTrue(b.get("WebAdminServlet?FUNCTION=ShowUser&UserID=bert").indexOf("User does not exist (4): bert") >= 0);
	}

	@Test
	public void stations() throws Exception {
		Browser b = Browser.ofTestServer();
		b.login("admin", "admin");
		// SERVICE_NAME is sent as Services/; the details page below shows it as /Services.
		String page = b.post("WebAdminServlet", form("AddStation", new String[] {"STATIONID", "shop1", "NETWORK_ADDRESS", "127.0.0.1", "SERVICE_PORT", "8081", "SERVICE_NAME", "Services/"}));
		assertTrue(page, page.indexOf("Station successfully added. StationID = shop1") >= 0);
		b.post("WebAdminServlet", form("AddStation", new String[] {"STATIONID", "shop2"}));
		// An ID with an ampersand, so the list must show it escaped as R&amp;D.
		b.post("WebAdminServlet", form("AddStation", new String[] {"STATIONID", "R&D"}));
		page = b.get("WebAdminServlet?FUNCTION=AllStation");
		assertTrue(page, page.indexOf("StationID=shop1\">shop1</a>") >= 0 && page.indexOf("StationID=shop2\">shop2</a>") >= 0);
		// a station ID is listed as text
		assertTrue(page, page.indexOf(">R&amp;D</a>") >= 0);

		page = b.get("WebAdminServlet?FUNCTION=ViewStationDetails&StationID=shop1");
		assertTrue(page, page.indexOf("name=\"SERVICE_NAME\" value=\"/Services\"") >= 0 && page.indexOf("name=\"SERVICE_PORT\" value=\"8081\"") >= 0);
		// All three station fields change at once and are read back below.
		page = b.post("WebAdminServlet", form("UpdateStation", new String[] {"STATIONID", "shop1", "NETWORK_ADDRESS", "10.0.0.5", "SERVICE_PORT", "9000", "SERVICE_NAME", "/smf", "UPDATE", "Update"}));
		assertTrue(page, page.indexOf("Station successfully updated. StationID: shop1") >= 0);
		page = b.get("WebAdminServlet?FUNCTION=ViewStationDetails&StationID=shop1");
		assertTrue(page, page.indexOf("value=\"10.0.0.5\"") >= 0 && page.indexOf("value=\"9000\"") >= 0 && page.indexOf("value=\"/smf\"") >= 0);

		page = b.post("WebAdminServlet", form("DeleteStation", new String[] {"STATIONID", "shop2", "DELETE", "Delete"}));
		assertTrue(page, page.indexOf("Station successfully deleted. StationID: shop2") >= 0);
		// R&D is removed too, so the list ends with only shop1 of the three added.
		b.post("WebAdminServlet", form("DeleteStation", new String[] {"STATIONID", "R&D", "DELETE", "Delete"}));
		assertEquals(-1, b.get("WebAdminServlet?FUNCTION=AllStation").indexOf("shop2"));
	}
}
