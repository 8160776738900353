package com.ibm.ive.eccomm.server.web;

import static org.junit.Assert.assertTrue;

import com.ibm.ive.eccomm.client.BundleHost;
import com.ibm.ive.eccomm.server.TestServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;

/**
 * Job: remote administration (RemoteAdminServlet). The device pages ask the station's remote
 * bundle admin (the rba bundle in its OSGi host, logged on to the test server): its status and its
 * bundles with the server's bundles to install; with no device answering they give the error page.
 * The pages' station is the device that logged on by itself (its session names the device's /Services);
 * an install from the pages reaches the device (told through /Services/JobManagement).
 */
public class RemoteAdminServletTest {
	BundleHost host = new BundleHost();

	@After
	public void stop() throws Exception {
		host.stop();
	}

	@Test
	public void noDeviceAnswers() throws Exception {
		Browser b = Browser.ofTestServer();
		b.login("admin", "admin");
		// The station exists but has no session yet, so the first pages have no device to ask.
		b.post("WebAdminServlet", new String[] {"FUNCTION", "AddStation", "STATIONID", "remote0"});
		String page = b.get("RemoteAdminServlet?FUNCTION=ViewDeviceStatus&StationID=remote0");
		assertTrue(page, page.indexOf("Unable to get Status.<br>") >= 0 && page.indexOf("Unable to Connect to Device") >= 0);
		page = b.get("RemoteAdminServlet?FUNCTION=BundleStatus&StationID=remote0");
		assertTrue(page, page.indexOf("No Session established for: remote0") >= 0);
		// a station with a session whose device does not answer
		TestServer.eserver("ADMIN", "<Message><Request Action=\"Open\"><ContactURL>http://127.0.0.1:" + TestServer.freePort() + "/Services</ContactURL>"
				+ "<CommonName>admin</CommonName><StationID>remote0</StationID><Proof>admin</Proof></Request></Message>");
		page = b.get("RemoteAdminServlet?FUNCTION=ListLogEntries&StationID=remote0");
		assertTrue(page, page.indexOf("color=\"red\">") >= 0 && page.indexOf("<td>") < 0);
	}

	/** The device's system bundle as the server knows it (the host framework's name, version and packages) */
	static byte[] systemBundle() throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(b);
		// The entry is SYSTEMBUNDLE.MF, not MANIFEST.MF. The host's packages are listed so the
		// server knows what the device's framework exports.
		zip.putNextEntry(new ZipEntry("META-INF/SYSTEMBUNDLE.MF"));
		zip.write(("Manifest-Version: 1.0\nBundle-Name: System Bundle\nBundle-Version: 7.0.5\nExport-Package: org.osgi.framework,"
				+ "org.osgi.util.tracker,org.osgi.service.log,org.osgi.service.prefs\n\n").getBytes());
		zip.closeEntry();
		zip.close();
		return b.toByteArray();
	}

	@Test
	public void devicePages() throws Exception {
		Browser b = Browser.ofTestServer();
		b.login("admin", "admin");
		b.post("WebAdminServlet", new String[] {"FUNCTION", "AddStation", "STATIONID", "device5"});
		// The temporary directory is the OSGi host's storage for this test.
		File dir = Files.createTempDirectory("webhost").toFile();
		File prefs = BundleHost.jar("prefs");
		TestServer.register(systemBundle(), "felixsystem.jar", "admin");
		TestServer.register(Files.readAllBytes(prefs.toPath()), "prefs.jar", "admin");

		// These are set before host.start so the started bundles contact this test server under
		// /servlet.
		System.setProperty("com.ibm.osg.smf.bd.server", "127.0.0.1:" + b.port);
		System.setProperty("com.ibm.osg.smf.bd.server.webappname", "/servlet");
		Map props = new HashMap();
		props.put("com.ibm.osg.smf.bd.currentUser", "admin");
		props.put("com.ibm.osg.smf.bd.initialUserPassword", "admin");
		props.put("com.ibm.osg.smf.stationid", "device5");
		props.put("felix.service.urlhandlers", "true");
		// Only the listed bundles are started in the host. rba is the remote bundle admin the
		// device pages ask.
		host.start(dir, props, new String[] {"smf", "eccomm", "session", "rba"});

		// the device logs on (a session of the station)
		String page = null;
		// Polls every 100 ms for up to 100 tries (10 s) until the station details show the
		// device's admin session.
		for (int i = 0; i < 100 && (page == null || page.indexOf("<td>admin</td>") < 0); i++) {
			Thread.sleep(100);
			page = b.get("WebAdminServlet?FUNCTION=ViewStationDetails&StationID=device5");
		}
		assertTrue(page, page.indexOf("<td>admin</td>") >= 0);
		// the pages of the device that logged on by itself
		page = b.get("RemoteAdminServlet?FUNCTION=ViewDeviceStatus&StationID=device5");
		// The device may not answer at first, so this retries for up to 10 s while the page shows
		// the red error.
		for (int i = 0; i < 100 && page.indexOf("color=\"red\">") >= 0; i++) {
			Thread.sleep(100);
			page = b.get("RemoteAdminServlet?FUNCTION=ViewDeviceStatus&StationID=device5");
		}
		assertTrue(page, page.indexOf("color=\"red\">") < 0 && page.indexOf("<p>Station device5</p>") >= 0);
		page = b.get("RemoteAdminServlet?FUNCTION=BundleStatus&StationID=device5");
		assertTrue(page, page.indexOf("<option>Preferences</option>") >= 0 && page.indexOf("color=\"red\">") < 0);
		// a remote install: the device is told, fetches the job at its poller's next turn (10 s) and installs the bundle
		b.post("RemoteAdminServlet", new String[] {"FUNCTION", "InstallBundle", "StationID", "device5", "BundleName", "Preferences"});
		// 200 tries of 100 ms give 20 s, which covers the poller's 10 s turn and then the install.
		for (int i = 0; i < 200 && page.indexOf("<td>Preferences</td>") < 0; i++) {
			Thread.sleep(100);
			page = b.get("RemoteAdminServlet?FUNCTION=BundleStatus&StationID=device5");
		}
		// the rows' start/stop/update/uninstall carry the station (no marker left for it)
		assertTrue(page, page.indexOf("<td>Preferences</td>") >= 0 && page.indexOf("$$") < 0);
	}
}
