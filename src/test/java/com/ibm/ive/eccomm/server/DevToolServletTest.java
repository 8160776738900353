/*
 * Drives the DEVTOOLS job of the test server by sending XML Request messages and searching the
 * reply text for tags and status attributes. Both dev helpers build the message: action, requester
 * name and proof go into attributes, and the body goes inside the Request element. The database is
 * shared with the other tests, so each test that adds users, stations or a bundle removes them
 * again at its end. Within a test the calls run in order: the bundle URI read from ListBundles
 * feeds GetBundleManifest and RemoveBundle.
 */
package com.ibm.ive.eccomm.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The developer tools (DEVTOOLS): commands answer from the database; the requester's password
 * is checked.
 */
public class DevToolServletTest {

	/**
	 * Sends the request as the admin user, with proof as the password the server checks.
	 */
	private static String dev(String action, String body, String proof) throws Exception {
		return dev(action, body, "admin", proof);
	}

	/**
	 * The values are concatenated into the XML unescaped, so action, name and proof must hold no
	 * quotes or angle brackets, and body must already be well-formed XML.
	 */
	private static String dev(String action, String body, String name, String proof) throws Exception {
		return TestServer.eserver("DEVTOOLS", "<Message><Request Action=\"" + action + "\" CommonName=\"" + name + "\" Proof=\"" + proof + "\">"
				+ body + "</Request></Message>");
	}

	@Test
	public void usersStationsAndBundles() throws Exception {
		// Registers devtool.jar, whose manifest names the bundle devtool, so the listings below
		// can find it.
		TestServer.register(TestServer.bundle("META-INF/MANIFEST.MF", "devtool", "1.0.0"), "devtool.jar", "admin");
		assertTrue(dev("ListBundleNames", "", "admin").indexOf("<BundleName>devtool</BundleName>") >= 0);
		// The URI is taken from the reply rather than built, since only its /devtool? prefix is
		// fixed.
		String uri = TestServer.element(dev("ListBundles", "<BundleName>devtool</BundleName>", "admin"), "URI");
		assertTrue(uri, uri.startsWith("/devtool?"));
		assertTrue(dev("GetBundleManifest", "<URI>" + uri + "</URI>", "admin").indexOf("Bundle-Name: devtool") >= 0);

		assertTrue(dev("AddUser", "<UserID>dev1</UserID><Passcode>pw</Passcode><FirstName>A</FirstName><LastName>B</LastName>"
				+ "<Developer>YES</Developer>", "admin").indexOf("<Reply Status=\"0\"/>") >= 0);
		assertTrue(dev("ListUsers", "", "admin").indexOf("<UserID>dev1</UserID>") >= 0);
		assertTrue(dev("AddStation", "<StationID>station9</StationID>", "admin").indexOf("<Reply Status=\"0\"/>") >= 0);
		// Adding the same station ID a second time must fail with status 209; the apostrophes
		// around the ID arrive escaped as &apos; inside the Reason attribute.
		String reply = dev("AddStation", "<StationID>station9</StationID>", "admin");
		assertTrue(reply, reply.indexOf("Status=\"209\" Reason=\"Station ID Already Exists: &apos;station9&apos;\"") >= 0);
		assertTrue(dev("ListStations", "", "admin").indexOf("<StationID>station9</StationID>") >= 0);
		assertTrue(dev("RemoveStation", "<StationID>station9</StationID>", "admin").indexOf("<Reply Status=\"0\"/>") >= 0);
		assertTrue(dev("RemoveUser", "<UserID>dev1</UserID>", "admin").indexOf("<Reply Status=\"0\"/>") >= 0);
		assertTrue(dev("RemoveBundle", "<URI>" + uri + "</URI>", "admin").indexOf("<Reply Status=\"0\"/>") >= 0);
		// After RemoveBundle the name must be absent, so indexOf gives -1.
		assertEquals(-1, dev("ListBundleNames", "", "admin").indexOf("<BundleName>devtool</BundleName>"));
	}

	@Test
	public void updatingOnlyTheNameKeepsTheRoles() throws Exception {
		// dev2 starts with both the Developer and Client roles.
		dev("AddUser", "<UserID>dev2</UserID><Passcode>pw</Passcode><Developer>YES</Developer><Client>YES</Client>", "admin");
		// The update names only FirstName and sends no role fields.
		assertTrue(dev("UpdateUser", "<UserID>dev2</UserID><FirstName>Ann</FirstName>", "admin").indexOf("<Reply Status=\"0\"/>") >= 0);
		String user = dev("ListUsers", "", "admin");
		// The reply is cut to dev2's own entry, from its UserID up to the next </User>, so the
		// role tags checked below can't come from another user.
		user = user.substring(user.indexOf("<UserID>dev2</UserID>"));
		user = user.substring(0, user.indexOf("</User>"));
		assertTrue(user, user.indexOf("<FirstName>Ann</FirstName>") >= 0 && user.indexOf("<Developer>YES</Developer>") >= 0
				&& user.indexOf("<Client>YES</Client>") >= 0);
		dev("RemoveUser", "<UserID>dev2</UserID>", "admin");
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		// admin with a wrong proof gets status 207.
		String reply = dev("ListUsers", "", "wrong");
		assertTrue(reply, reply.indexOf("Status=\"207\" Reason=\"Invalid password\"") >= 0);
	}

	@Test
	public void onlyAnAdministratorMakesAnAdministrator() throws Exception {
		// dev3 is a developer but not an administrator.
		dev("AddUser", "<UserID>dev3</UserID><Passcode>pw</Passcode><Developer>YES</Developer>", "admin");
		// dev3 asking for a new administrator gets status 205, and so does dev3 raising itself
		// below.
		String reply = dev("AddUser", "<UserID>dev4</UserID><Passcode>pw</Passcode><Administrator>YES</Administrator>", "dev3", "pw");
		assertTrue(reply, reply.indexOf("Status=\"205\"") >= 0);
		reply = dev("UpdateUser", "<UserID>dev3</UserID><Administrator>YES</Administrator>", "dev3", "pw");
		assertTrue(reply, reply.indexOf("Status=\"205\"") >= 0);
		// Administrator NO is accepted from dev3.
		assertTrue(dev("AddUser", "<UserID>dev4</UserID><Passcode>pw</Passcode><Administrator>NO</Administrator><Client>YES</Client>", "dev3", "pw")
				.indexOf("<Reply Status=\"0\"/>") >= 0);
		// The same Administrator YES field is accepted from dev3 when the user named is admin.
		assertTrue(dev("UpdateUser", "<UserID>admin</UserID><Administrator>YES</Administrator>", "dev3", "pw").indexOf("<Reply Status=\"0\"/>") >= 0);
		// Cleanup runs as admin, since the users added here are removed through it.
		dev("RemoveUser", "<UserID>dev4</UserID>", "admin");
		dev("RemoveUser", "<UserID>dev3</UserID>", "admin");
	}
}
