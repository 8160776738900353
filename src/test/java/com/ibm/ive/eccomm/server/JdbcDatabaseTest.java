/*
 * Runs one end-to-end sequence against a server that keeps its data through JDBC. It copies the
 * shipped home to a temporary folder and appends settings that select JDBC. Those settings also
 * point an H2 URL at a database file inside that copy. It then starts ServerStartup in a child JVM
 * on a free port and waits until it listens. In order, it opens a session, registers bundles,
 * fetches an install set and downloads a jar. It then queues and completes a push job, and closes
 * the session. The finally block stops the child whatever fails.
 */
package com.ibm.ive.eccomm.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/**
 * The jobs on the JDBC database (Database=JDBC, H2 with the shipped schema): a server of its own
 * in a second JVM, started as the README says, with the shipped home switched to JDBC.
 */
public class JdbcDatabaseTest {

	@Test
	public void jobsRunOnTheJdbcDatabase() throws Exception {
		File home = File.createTempFile("smfjdbc", "");
		// createTempFile reserves a unique name, and deleting the file frees it so copy can create
		// a folder there.
		home.delete();
		TestServer.copy(new File("001_server/home"), home);
		File props = new File(home, "resources/properties");
		// Appending (true) keeps the shipped settings. The leading newline starts the new key on
		// its own line even if the file lacks a trailing newline.
		FileOutputStream out = new FileOutputStream(new File(props, "service.properties"), true);
		out.write("\nDatabase=JDBC\n".getBytes());
		out.close();
		out = new FileOutputStream(new File(props, "jdbc.properties"), true);
		// Backslashes become slashes so a Windows path still forms an H2 URL. For example, home
		// C:\t\h gives jdbc:h2:C:/t/h/resources/repository/smfdb.
		out.write(("\nJDBCConnectionURL=jdbc:h2:" + new File(home, "resources/repository/smfdb").getAbsolutePath().replace('\\', '/') + "\n").getBytes());
		out.close();
		int port = TestServer.freePort();
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dsun.servlet.http.host=127.0.0.1", "-cp",
				System.getProperty("java.class.path"), "ServerStartup", "SERVERHOME=" + home.getPath(), "PORT=" + port).inheritIO().start();
		try {
			TestServer.await(port);
			// the schema's first user and station
			String sid = TestServer.open(port);
			assertTrue(sid != null);
			// Same user and station but a wrong Proof: the Open must be refused with an Invalid
			// password reply.
			assertTrue(TestServer.eserver(port, "ADMIN", "<Message><Request Action=\"Open\"><ContactURL>http://127.0.0.1/</ContactURL>"
					+ "<CommonName>admin</CommonName><StationID>station1</StationID><Proof>bad</Proof></Request></Message>").indexOf("Invalid password") >= 0);

			byte[] jar = TestServer.bundle("META-INF/MANIFEST.MF", "hello", "1.0.0");
			// The system bundle is registered first so that the client state sent with
			// GetInstallSet names a registered system 1.0.0.
			assertEquals("STATUS=0", TestServer.register(port, TestServer.bundle("META-INF/SYSTEMBUNDLE.MF", "system", "1.0.0"), "system.jar", "admin").trim());
			assertEquals("STATUS=0", TestServer.register(port, jar, "hello.jar", "admin").trim());
			assertEquals("STATUS=1\r\nREASON=Bundle Already Exists", TestServer.register(port, jar, "hello.jar", "admin").trim());

			// The install set for hello must give a URI starting /hello? and a DownloadKey.
			// GetBundle with both must return exactly the uploaded bytes, taken from element 1 of
			// post's result.
			String reply = TestServer.eserver(port, "COMPONENTS", "<Message><Request Action=\"GetInstallSet\" SessionID=\"" + sid + "\"><Bundle><Name>hello</Name></Bundle>"
					+ "<ClientState><SystemBundle><Name>system</Name><Version>1.0.0</Version></SystemBundle></ClientState></Request></Message>");
			String uri = TestServer.element(reply, "URI");
			assertTrue(reply, uri != null && uri.startsWith("/hello?"));
			assertArrayEquals(jar, (byte[]) TestServer.post(port, "com.ibm.ive.eccomm.server.EServer/COMPONENTS", ("<Message><Request Action=\"GetBundle\" SessionID=\"" + sid
					+ "\"><Bundle><URI>" + uri + "</URI><DownloadKey>" + TestServer.element(reply, "DownloadKey") + "</DownloadKey></Bundle></Request></Message>").getBytes(), "text/xml")[1]);

			String dev = "CommonName=\"admin\" Proof=\"admin\"";
			// Installing on station1, which holds the open session, queues one item. Reporting
			// Status 0 for its JobID brings the length back to 0.
			assertTrue(TestServer.eserver(port, "DEVTOOLS", "<Message><Request Action=\"InstallBundle\" " + dev + "><StationID>station1</StationID><Bundle>hello</Bundle></Request></Message>")
					.indexOf("<Reply Status=\"0\"/>") >= 0);
			String queue = "<Message><Request Action=\"GetQueueLength\" SessionID=\"" + sid + "\"/></Message>";
			assertEquals("1", TestServer.element(TestServer.eserver(port, "QUEUE", queue), "QueueLength"));
			reply = TestServer.eserver(port, "QUEUE", "<Message><Request Action=\"GetQueuedRequest\" SessionID=\"" + sid + "\"/></Message>");
			TestServer.eserver(port, "QUEUE", "<Message><Request Action=\"JobComplete\" SessionID=\"" + sid + "\"><JobID>" + TestServer.element(reply, "JobID")
					+ "</JobID><Status>0</Status></Request></Message>");
			assertEquals("0", TestServer.element(TestServer.eserver(port, "QUEUE", queue), "QueueLength"));

			reply = TestServer.eserver(port, "DEVTOOLS", "<Message><Request Action=\"AddStation\" " + dev + "><StationID>station1</StationID></Request></Message>");
			// station1 already exists, so adding it again answers status 209.
			assertTrue(reply, reply.indexOf("Status=\"209\"") >= 0);
			reply = TestServer.eserver(port, "ADMIN", "<Message><Request Action=\"Close\"><SessionID>" + sid + "</SessionID></Request></Message>");
			assertTrue(reply, reply.indexOf("<Reply Status=\"0\">") >= 0);
		} finally {
			server.destroy();
			// destroy can return before the child has ended, so waitFor holds the test until it
			// has.
			server.waitFor();
		}
	}
}
