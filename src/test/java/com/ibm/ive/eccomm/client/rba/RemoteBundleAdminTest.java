package com.ibm.ive.eccomm.client.rba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.ive.eccomm.client.BundleHost;
import com.ibm.ive.eccomm.server.TestServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;

/**
 * Job: remote bundle admin against the server of the tests. A push install placed on the server
 * (DEVTOOLS InstallBundle) for the logged-on device is told to it and fetched from its QUEUE, the bundle installed from its COMPONENTS
 * repository ("smfbd:/name") and JobComplete reported; the device's RemoteBundleAdmin servlet
 * answers Inventory and Start.
 */
public class RemoteBundleAdminTest {
	BundleHost host = new BundleHost();

	@After
	public void stop() throws Exception {
		host.stop();
	}

	static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1)
			b.write(c);
		return b.toString("UTF-8");
	}

	String post(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection)new URL("http://127.0.0.1:" + host.httpPort + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		return c.getResponseCode() + " " + read(c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream());
	}

	Object installed(String location) throws Exception {
		Object[] bundles = (Object[])BundleHost.call(host.context, "getBundles");
		for (int i = 0; i < bundles.length; i++)
			if (location.equals(BundleHost.call(bundles[i], "getLocation")))
				return bundles[i];
		return null;
	}

	/** A jar of one manifest entry; the device's system bundle as the server knows it is META-INF/SYSTEMBUNDLE.MF
	 * with the host framework's name and version and the packages it offers */
	static byte[] jar(String entry, String headers) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(b);
		zip.putNextEntry(new ZipEntry(entry));
		zip.write(("Manifest-Version: 1.0\n" + headers + "\n\n").getBytes());
		zip.closeEntry();
		zip.close();
		return b.toByteArray();
	}

	@Test
	public void pushInstallAndRemoteAdmin() throws Exception {
		TestServer.start();
		Field port = TestServer.class.getDeclaredField("port");
		port.setAccessible(true);
		String dev = "CommonName=\"admin\" Proof=\"admin\"";
		TestServer.eserver("DEVTOOLS", "<Message><Request Action=\"AddStation\" " + dev + "><StationID>device4</StationID></Request></Message>");
		File dir = Files.createTempDirectory("host").toFile();
		File prefs = BundleHost.jar("prefs");
		TestServer.register(jar("META-INF/SYSTEMBUNDLE.MF", "Bundle-Name: System Bundle\nBundle-Version: 7.0.5\nExport-Package: org.osgi.framework,"
				+ "org.osgi.util.tracker,org.osgi.service.log,org.osgi.service.prefs"), "felixsystem.jar", "admin");
		TestServer.register(Files.readAllBytes(prefs.toPath()), "prefs.jar", "admin");
		System.setProperty("com.ibm.osg.smf.bd.server", "127.0.0.1:" + port.get(null));
		System.setProperty("com.ibm.osg.smf.bd.server.webappname", "/servlet");
		Map props = new HashMap();
		props.put("com.ibm.osg.smf.bd.currentUser", "admin");
		props.put("com.ibm.osg.smf.bd.initialUserPassword", "admin");
		props.put("com.ibm.osg.smf.stationid", "device4");
		props.put("felix.service.urlhandlers", "true");
		host.start(dir, props, new String[] {"smf", "eccomm", "session", "autologon", "rba", "dependencyadmin"});
		// the device has logged on and asked for its queue; a push install placed now is told to its
		// /Services/JobManagement (the ContactURL of its session), whose poller fetches it
		host.awaitGet("/Services/JobManagement");
		String reply = TestServer.eserver("DEVTOOLS", "<Message><Request Action=\"InstallBundle\" " + dev + ">"
				+ "<StationID>device4</StationID><Bundle>Preferences</Bundle></Request></Message>");
		assertTrue(reply, reply.contains("<Reply Status=\"0\"/>"));

		Object bundle = null;
		for (int i = 0; i < 300 && bundle == null; i++) {
			Thread.sleep(100);
			bundle = installed("smfbd:/Preferences");
		}
		assertNotNull(bundle);
		String inventory = null;
		for (int i = 0; i < 50 && (inventory == null || !inventory.contains("<URI>")); i++) {
			Thread.sleep(100);
			inventory = post("/Services/RemoteBundleAdmin", "<Message Version=\"1.0\"><Request Action=\"Inventory\"/></Message>");
		}
		int a = inventory.indexOf("<URI>\n") + 6;
		String uri = inventory.substring(a, inventory.indexOf("</URI>", a));
		assertTrue(inventory, uri.startsWith("/Preferences?"));
		assertEquals("200 ", post("/Services/RemoteBundleAdmin",
				"<Message Version=\"1.0\"><Request Action=\"Start\"><Bundle><URI>" + uri + "</URI></Bundle></Request></Message>"));
		assertEquals(Integer.valueOf(32), BundleHost.call(bundle, "getState"));

		// a bundle importing another's package comes with it and starts; the other is a prerequisite, gone with it
		TestServer.register(jar("META-INF/MANIFEST.MF", "Bundle-Name: lib\nBundle-Version: 1.0.0\nExport-Package: prereqlib"), "lib.jar", "admin");
		TestServer.register(jar("META-INF/MANIFEST.MF", "Bundle-Name: app\nBundle-Version: 1.0.0\nImport-Package: prereqlib"), "app.jar", "admin");
		post("/Services/RemoteBundleAdmin", "<Message Version=\"1.0\"><Request Action=\"Install\"><Bundle><Name>app</Name></Bundle></Request></Message>");
		Object app = null;
		for (int i = 0; i < 100 && app == null; i++) {
			Thread.sleep(100);
			app = installed("smfbd:/app");
		}
		BundleHost.call(app, "start");
		Object lib = BundleHost.call(BundleHost.call(host.service("org.osgi.service.packageadmin.PackageAdmin"), "getExportedPackage", "prereqlib"), "getExportingBundle");
		BundleHost.call(host.service("com.ibm.ive.eccomm.client.dependencyadmin.service.DependencyAdminService"), "uninstallGarbageCollect", app);
		assertEquals(Integer.valueOf(1), BundleHost.call(lib, "getState"));

		// the job is complete on the server: the station's queue is empty
		String sid = TestServer.open("device4");
		assertEquals("0", TestServer.element(TestServer.eserver("QUEUE", "<Message><Request Action=\"GetQueueLength\" SessionID=\""
				+ sid + "\"/></Message>"), "QueueLength"));
	}

	/** The remote bundle admin creates its user without a password when none is configured. */
	@Test
	public void createsItsUserWithoutAPasswordWhenNoneIsSet() throws Exception {
		Map props = new HashMap();
		props.put("com.ibm.osg.smf.bd.currentUser", "rbauser");
		host.start(Files.createTempDirectory("host").toFile(), props, new String[] {"smf", "eccomm", "session", "rba"});
		Object users = host.awaitService("org.osgi.service.useradmin.UserAdmin");
		Object user = null;
		for (int i = 0; i < 100 && user == null; i++) {
			Thread.sleep(100);
			user = BundleHost.call(users, "getRole", "rbauser");
		}
		assertEquals(null, ((Dictionary)BundleHost.call(user, "getCredentials")).get("password"));
	}
}
