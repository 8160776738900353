/*
 * Drives the group and bundle-rights admin pages end to end against a server run in a child JVM,
 * whose copied home is switched to a JDBC database stored under that home. groupsAndRights builds
 * the home, starts the server on a free port, logs in through a Browser, and checks each step by
 * searching the returned HTML for substrings. groupID reads a group's id from the AllGroups
 * listing. The steps depend on ids, members and rights made by earlier steps, so their order
 * matters. The finally block destroys the child process whether or not an assertion fails.
 */
package com.ibm.ive.eccomm.server.web;

import static org.junit.Assert.assertTrue;

import com.ibm.ive.eccomm.server.TestServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/**
 * Job: groups (WebAdminServlet) and bundle rights (BundleAdminServlet), kept by the JDBC database
 * (the FILE database keeps no groups or rights): a server of its own in a second JVM with the
 * shipped home switched to Database=JDBC. User and station groups are added, listed, given
 * members (add page and membership pages), shown with their members, renamed and deleted; user
 * and station rights are assigned, listed and removed.
 */
public class GroupsAndRightsJdbcTest {

	/**
	 * Passes the function name and the alternating name/value pairs to WebAdminServletTest.form
	 * unchanged.
	 */
	static String[] form(String function, String[] fields) {
		return WebAdminServletTest.form(function, fields);
	}

	/**
	 * Finds the first link whose text is exactly the name and returns the text between the nearest
	 * earlier "GroupID=" and the link's closing quote; for example, ...GroupID=7">staff</a> gives
	 * "7". If the name is not listed, the assertion fails and reports the whole page.
	 */
	static String groupID(Browser b, String name) throws Exception {
		String page = b.get("WebAdminServlet?FUNCTION=AllGroups");
		int e = page.indexOf("\">" + name + "</a>");
		assertTrue(page, e > 0);
		return page.substring(page.lastIndexOf("GroupID=", e) + "GroupID=".length(), e);
	}

	@Test
	public void groupsAndRights() throws Exception {
		// createTempFile reserves a unique name, and the delete removes the empty file so that the
		// shipped home can be copied to that path.
		File home = File.createTempFile("smfwebjdbc", "");
		home.delete();
		Browser.copy(new File("001_server/home"), home);
		File props = new File(home, "resources/properties");
		// The stream is opened in append mode, so the existing properties are kept. The leading
		// newline keeps the new key off a last line that has no line break.
		FileOutputStream out = new FileOutputStream(new File(props, "service.properties"), true);
		out.write("\nDatabase=JDBC\n".getBytes());
		out.close();
		out = new FileOutputStream(new File(props, "jdbc.properties"), true);
		// The database file lies inside the copied home. Backslashes become slashes so that a
		// Windows path still forms a valid URL, for example C:\t\x becomes C:/t/x.
		out.write(("\nJDBCConnectionURL=jdbc:h2:" + new File(home, "resources/repository/smfdb").getAbsolutePath().replace('\\', '/') + "\n").getBytes());
		out.close();
		int port = TestServer.freePort();
		// The child process uses the same java binary and class path as the test. inheritIO sends
		// the server's output to the test log.
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dsun.servlet.http.host=127.0.0.1", "-cp",
				System.getProperty("java.class.path"), "ServerStartup", "SERVERHOME=" + home.getPath(), "PORT=" + port).inheritIO().start();
		try {
			// Requests are made only after the server answers on the port.
			TestServer.await(port);
			Browser b = new Browser(port);
			assertTrue(b.login("admin", "admin").indexOf("Main menu") >= 0);

			String page = b.post("WebAdminServlet", form("AddGroup", new String[] {"GROUP_NAME", "staff", "GROUP_TYPE", "USER"}));
			assertTrue(page, page.indexOf("Group successfully added to the system.") >= 0);
			b.post("WebAdminServlet", form("AddGroup", new String[] {"GROUP_NAME", "shops", "GROUP_TYPE", "STATION"}));
			// Adding the same user group name a second time is refused.
			page = b.post("WebAdminServlet", form("AddGroup", new String[] {"GROUP_NAME", "staff", "GROUP_TYPE", "USER"}));
			assertTrue(page, page.indexOf("Group does already exists.") >= 0);
			page = b.get("WebAdminServlet?FUNCTION=AllGroups");
			assertTrue(page, page.indexOf(">staff</a></td><td>User</td>") >= 0 && page.indexOf(">shops</a></td><td>Station</td>") >= 0);
			String staff = groupID(b, "staff");
			String shops = groupID(b, "shops");

			// members: a user added into the group, a station put in by its membership page
			assertTrue(b.get("WebAdminServlet?FUNCTION=AddUserPage").indexOf("name=\"USER_GROUPS\" value=\"" + staff + "\"") >= 0);
			// USER_GROUPS carries staff's id, so carl is created as a member of staff.
			b.post("WebAdminServlet", form("AddUser", new String[] {"USERID", "carl", "PASSWORD", "carlpw", "4", "ON", "USER_GROUPS", staff}));
			page = b.get("WebAdminServlet?FUNCTION=UpdateUserGroupMembershipPage&UserID=carl");
			assertTrue(page, page.indexOf("name=\"" + staff + "\" value=\"ON\" CHECKED") >= 0);
			// The response is the station's membership page, which shows shops checked after the
			// post.
			page = b.post("WebAdminServlet", form("UpdateStationGroupMembership", new String[] {"StationID", "station1", shops, "ON"}));
			assertTrue(page, page.indexOf("name=\"" + shops + "\" value=\"ON\" CHECKED") >= 0);
			page = b.get("WebAdminServlet?FUNCTION=EditGroup&GroupID=" + shops);
			assertTrue(page, page.indexOf("<pre>\r\nstation1\n</pre>") >= 0);
			// The post names no group field, so carl leaves staff and the page shows staff
			// unchecked.
			page = b.post("WebAdminServlet", form("UpdateUserGroupMembership", new String[] {"UserID", "carl"}));
			assertTrue(page, page.indexOf("name=\"" + staff + "\" value=\"ON\" >") >= 0);

			// Renaming keeps the id, so the staff variable still addresses the group, now called
			// people.
			page = b.post("WebAdminServlet", form("UpdateGroup", new String[] {"GroupID", staff, "GROUP_NAME", "people", "UPDATE", "Update"}));
			assertTrue(page, page.indexOf("Group successfully updated.") >= 0 && page.indexOf("value=\"people\"") >= 0);
			// saved again with its name unchanged
			page = b.post("WebAdminServlet", form("UpdateGroup", new String[] {"GroupID", staff, "GROUP_NAME", "people", "UPDATE", "Update"}));
			assertTrue(page, page.indexOf("Group successfully updated.") >= 0);

			// rights: a user and a station group get a bundle
			TestServer.register(port, TestServer.bundle("META-INF/MANIFEST.MF", "rightsbundle", "1.0.0"), "rightsbundle.jar", "admin");
			page = b.get("BundleAdminServlet?FUNCTION=SetUserRightsPage");
			assertTrue(page, page.indexOf("name=\"UserID\" value=\"carl\"") >= 0 && page.indexOf("name=\"BundleName\" value=\"rightsbundle\"") >= 0);
			// This post uses a raw field array, not form(), so FUNCTION is given explicitly as its
			// first pair.
			page = b.post("BundleAdminServlet", new String[] {"FUNCTION", "SetUserRights", "UserID", "carl", "BundleName", "rightsbundle"});
			assertTrue(page, page.indexOf("Rights successfully assigned.") >= 0);
			page = b.get("BundleAdminServlet?FUNCTION=UserRightsPage");
			int row = page.indexOf("<td>rightsbundle</td><td>carl</td>");
			assertTrue(page, row > 0);
			// Takes the value of the nearest name="..." before carl's row: the offset of 6 skips
			// the characters name=", and the value ends at the next quote. That name is posted
			// back with ON to remove the right.
			String right = page.substring(page.lastIndexOf("name=\"", row) + 6, page.indexOf("\"", page.lastIndexOf("name=\"", row) + 6));
			b.post("BundleAdminServlet", new String[] {"FUNCTION", "RemoveUserRights", right, "ON"});
			assertTrue(b.get("BundleAdminServlet?FUNCTION=UserRightsPage").indexOf("<td>carl</td>") < 0);
			// A station group gets the right through StationID "GROUP" followed by the group id,
			// and it is listed as "shops (group)".
			page = b.post("BundleAdminServlet", new String[] {"FUNCTION", "SetStationRights", "StationID", "GROUP" + shops, "BundleName", "rightsbundle"});
			assertTrue(page, page.indexOf("Rights successfully assigned.") >= 0);
			assertTrue(b.get("BundleAdminServlet?FUNCTION=StationRightsPage").indexOf("<td>rightsbundle</td><td>shops (group)</td>") >= 0);

			// The group deleted here is staff, now named people, so the listing afterwards must
			// not show people.
			page = b.post("WebAdminServlet", form("DeleteGroup", new String[] {"GroupID", staff, "DELETE", "Delete"}));
			assertTrue(page, page.indexOf("Group successfully deleted") >= 0);
			assertTrue(b.get("WebAdminServlet?FUNCTION=AllGroups").indexOf(">people</a>") < 0);
		} finally {
			// waitFor holds the test until the destroyed child has exited.
			server.destroy();
			server.waitFor();
		}
	}
}
