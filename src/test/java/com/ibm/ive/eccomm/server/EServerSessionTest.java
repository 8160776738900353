/*
 * Runs the ADMIN job through the test server: a session is opened, resumed with name and password,
 * and closed, and a second close must report that it no longer exists. A wrong password must give
 * no SessionID, and an https ContactURL without a port must leave the station with port 443. Two
 * tests start their own server JVM through ServerStartup: one on a port already held, and one on a
 * free port with a copied home folder. Each checks that the process exits within 30 seconds and
 * kills it in a finally block either way.
 */
package com.ibm.ive.eccomm.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The device session job (ADMIN: Open, Resume, Close) through EServer on the started server.
 */
public class EServerSessionTest {

	@Test
	public void openResumeClose() throws Exception {
		String sid = TestServer.open();
		assertNotNull(sid);
		// Resume names the session plus the requester's name, station and password.
		String reply = TestServer.eserver("ADMIN", "<Message><Request Action=\"Resume\"><SessionID>" + sid
				+ "</SessionID><CommonName>admin</CommonName><StationID>station1</StationID><Proof>admin</Proof></Request></Message>");
		assertTrue(reply, reply.indexOf("<Reply Status=\"0\">") >= 0);
		// The Resume reply carries its own SessionID; that value, not sid, is the one closed.
		String resumed = TestServer.element(reply, "SessionID");
		assertNotNull(resumed);
		String close = "<Message><Request Action=\"Close\"><SessionID>" + resumed + "</SessionID></Request></Message>";
		reply = TestServer.eserver("ADMIN", close);
		assertTrue(reply, reply.indexOf("<Reply Status=\"0\">") >= 0);
		// a closed session is gone
		reply = TestServer.eserver("ADMIN", close);
		assertTrue(reply, reply.indexOf("Status=\"100\" Reason=\"Session does not exist.\"") >= 0);
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		// Open with proof wrong must give status 100 with Invalid password, and no SessionID
		// element, so element returns null.
		String reply = TestServer.eserver("ADMIN", "<Message><Request Action=\"Open\"><ContactURL>http://127.0.0.1:8081/client</ContactURL>"
				+ "<CommonName>admin</CommonName><StationID>station1</StationID><Proof>wrong</Proof></Request></Message>");
		assertTrue(reply, reply.indexOf("Status=\"100\"") >= 0 && reply.indexOf("Invalid password") >= 0);
		assertEquals(null, TestServer.element(reply, "SessionID"));
	}

	/** A ContactURL that names no port gives the station its scheme's default port */
	@Test
	public void anHttpsContactUrlWithoutAPortStoresPort443() throws Exception {
		// Adds stationtls through DEVTOOLS so the Open below names that station.
		TestServer.eserver("DEVTOOLS", "<Message><Request Action=\"AddStation\" CommonName=\"admin\" Proof=\"admin\">"
				+ "<StationID>stationtls</StationID></Request></Message>");
		// The Open reply isn't checked; its effect is read back from ListStations.
		TestServer.eserver("ADMIN", "<Message><Request Action=\"Open\"><ContactURL>https://127.0.0.1/Services</ContactURL>"
				+ "<CommonName>admin</CommonName><StationID>stationtls</StationID><Proof>admin</Proof></Request></Message>");
		String stations = TestServer.eserver("DEVTOOLS", "<Message><Request Action=\"ListStations\" CommonName=\"admin\" Proof=\"admin\"/></Message>");
		// The reply is cut from stationtls onward, so element finds this station's ServicePort and
		// not an earlier one's.
		String station = stations.substring(stations.indexOf("<StationID>stationtls</StationID>"));
		assertEquals("443", TestServer.element(station, "ServicePort"));
	}

	/** A server started on a port already taken ends instead of running on, serving nothing */
	@Test
	public void takenPortEndsTheProcess() throws Exception {
		// Port 0 lets the system pick a free port; the socket stays bound so the server's own bind
		// on it fails.
		ServerSocket taken = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		// A child JVM with the same classpath and the shared home, told to use the held port;
		// inheritIO shows its output in the test log.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dsun.servlet.http.host=127.0.0.1", "-cp", System.getProperty("java.class.path"),
				"ServerStartup", "SERVERHOME=" + new File("001_server/home").getAbsolutePath(), "PORT=" + taken.getLocalPort()).inheritIO().start();
		try {
			// waitFor returns false if the process is still running after 30 seconds, which fails
			// the test.
			assertTrue(p.waitFor(30, TimeUnit.SECONDS));
		} finally {
			p.destroyForcibly();
			taken.close();
		}
	}

	/** HALT ends the server only for an administrator's name and password */
	@Test
	public void haltNeedsAnAdministrator() throws Exception {
		// A unique temp path is created and deleted so the home can be copied there, keeping this
		// server's changes out of the shared home.
		File home = File.createTempFile("smfhalt", "");
		home.delete();
		TestServer.copy(new File("001_server/home"), home);
		int port = TestServer.freePort();
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dsun.servlet.http.host=127.0.0.1", "-cp", System.getProperty("java.class.path"),
				"ServerStartup", "SERVERHOME=" + home.getAbsolutePath(), "PORT=" + port).inheritIO().start();
		try {
			// Waits until the new server answers on its port before sending HALT.
			TestServer.await(port);
			// HALT without name and password must give status 100 and leave the process running.
			String reply = TestServer.eserver(port, "ADMIN", "<Message><Request Action=\"HALT\"></Request></Message>");
			assertTrue(reply, reply.indexOf("Status=\"100\"") >= 0 && p.isAlive());
			try {
				TestServer.eserver(port, "ADMIN", "<Message><Request Action=\"HALT\" CommonName=\"admin\" Proof=\"admin\"></Request></Message>");
			} catch (IOException e) {
				// the server ends while answering
			}
			// After the administrator's HALT the process must exit within 30 seconds.
			assertTrue(p.waitFor(30, TimeUnit.SECONDS));
		} finally {
			p.destroyForcibly();
		}
	}
}
