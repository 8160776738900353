/*
 * Starts a BundleHost with the session bundles against TestServer and checks the logon side of a
 * device. With autologon, the configured user is logged on and keeps a session whose key the
 * server accepts; a logon refused for a wrong password succeeds with the same reference once the
 * password is right; and the session service creates its user with no password when none is set.
 */
package com.ibm.ive.eccomm.client.autologon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.ive.eccomm.client.BundleHost;
import com.ibm.ive.eccomm.server.TestServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/**
 * Job: on start the device logs its user on to the server's /ADMIN (session service + AutoLogon)
 * and holds the session (the server of the tests, TestServer).
 */
public class AutoLogonTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own host, stopped in stop.
	 */
	BundleHost host = new BundleHost();

	@After
	public void stop() throws Exception {
		host.stop();
	}

	/** host:port of the server of the tests, with a station for the device */
	static String server(String station) throws Exception {
		// Adds the station to the server before the host starts, then reads the server's private
		// static port field by reflection to build host:port.
		TestServer.start();
		TestServer.eserver("DEVTOOLS", "<Message><Request Action=\"AddStation\" CommonName=\"admin\" Proof=\"admin\"><StationID>"
				+ station + "</StationID></Request></Message>");
		Field port = TestServer.class.getDeclaredField("port");
		port.setAccessible(true);
		return "127.0.0.1:" + port.get(null);
	}

	@Test
	public void logsOnAndHoldsSession() throws Exception {
		Map props = new HashMap();
		props.put("com.ibm.osg.smf.bd.server", server("device3"));
		props.put("com.ibm.osg.smf.bd.server.webappname", "/servlet");
		props.put("com.ibm.osg.smf.bd.initialUser", "admin");
		props.put("com.ibm.osg.smf.bd.initialUserPassword", "admin");
		props.put("com.ibm.osg.smf.stationid", "device3");
		// Cleared so the later check of this property proves this run's logon set it, not an
		// earlier test in the same JVM.
		System.clearProperty("com.ibm.osg.smf.bd.currentUser");
		File dir = Files.createTempDirectory("host").toFile();
		host.start(dir, props, new String[] {"smf", "eccomm", "session", "autologon"});

		Object framework = host.awaitService("com.ibm.ive.eccomm.service.framework.IveSMFService");
		Object ref = null;
		// The reference appears only after the logon, so it is polled for up to about 10 seconds.
		for (int i = 0; i < 100 && ref == null; i++) {
			ref = BundleHost.call(framework, "getSessionReference");
			Thread.sleep(100);
		}
		assertEquals("admin", BundleHost.call(ref, "getCommonName"));
		assertEquals("admin", System.getProperty("com.ibm.osg.smf.bd.currentUser"));

		// the session is held: its key is the server's session id, which the server accepts
		Object sessions = host.service("com.ibm.ive.eccomm.service.session.SessionService");
		Object session = BundleHost.call(sessions, "getSession", BundleHost.call(sessions, "getSessionReference",
				BundleHost.call(ref, "getPartner"), "admin"));
		// The key bytes are the server's session id as text; a GetQueueLength with it that answers
		// status 0 shows the server still accepts the session.
		String key = new String((byte[])BundleHost.call(session, "getKey"));
		String reply = TestServer.eserver("QUEUE", "<Message><Request Action=\"GetQueueLength\" SessionID=\"" + key + "\"/></Message>");
		assertTrue(reply, reply.contains("<Reply Status=\"0\">"));
	}

	@Test
	public void logsOnAfterARefusal() throws Exception {
		String partner = "http://" + server("device3") + "/servlet/com.ibm.ive.eccomm.server.EServer/ADMIN";
		Map props = new HashMap();
		props.put("com.ibm.osg.smf.stationid", "device3");
		host.start(Files.createTempDirectory("host").toFile(), props, new String[] {"smf", "eccomm", "session"});
		Object users = host.awaitService("org.osgi.service.useradmin.UserAdmin");
		// Type 1 is UserAdmin's Role.USER.
		BundleHost.call(users, "createRole", "admin", 1);
		Object user = BundleHost.call(users, "getRole", "admin");
		Dictionary credentials = (Dictionary)BundleHost.call(user, "getCredentials");
		credentials.put("password", "wrong");
		Object sessions = host.awaitService("com.ibm.ive.eccomm.service.session.SessionService");
		Object ref = BundleHost.call(sessions, "getSessionReference", partner, "admin");
		try {
			BundleHost.call(sessions, "getSession", ref);
			fail("refused");
		} catch (Exception e) {
		}
		// The same reference succeeds once the password is corrected, so the earlier refusal does
		// not block a retry.
		credentials.put("password", "admin");
		assertTrue(((byte[])BundleHost.call(BundleHost.call(sessions, "getSession", ref), "getKey")).length > 0);
	}

	/** The session service creates its user without a password when none is configured. */
	@Test
	public void createsTheUserWithoutAPasswordWhenNoneIsSet() throws Exception {
		// Cleared because logsOnAndHoldsSession can leave it set to admin in this JVM.
		System.clearProperty("com.ibm.osg.smf.bd.currentUser");
		host.start(Files.createTempDirectory("host").toFile(), new HashMap(), new String[] {"smf", "eccomm", "session"});
		host.awaitService("com.ibm.ive.eccomm.service.session.SessionService");
		// With no properties configured, the role looked up is guest.
		Object user = BundleHost.call(host.service("org.osgi.service.useradmin.UserAdmin"), "getRole", "guest");
		assertEquals(null, ((Dictionary)BundleHost.call(user, "getCredentials")).get("password"));
	}
}
