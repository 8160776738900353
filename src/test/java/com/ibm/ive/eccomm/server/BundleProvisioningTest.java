/*
 * Exercises the server's COMPONENTS handler through TestServer. Each test registers a system
 * bundle and some bundle jars, opens a session, posts XML requests and reads single elements from
 * the replies with TestServer.element. The tests cover install sets, downloads bound to a download
 * key, gzip compression, update sets, snapshot save and load, an import-ordered install set whose
 * imports form a cycle, and the refusal of an unknown bundle or session. Config options that a
 * test changes are set back in a finally block, so later tests see them at NONE and 0 again.
 */
package com.ibm.ive.eccomm.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.ive.eccomm.server.constants.EConstants;
import com.ibm.ive.eccomm.server.framework.services.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

import org.junit.Test;

/**
 * Bundle provisioning (COMPONENTS): install set, download, update set, snapshots.
 */
public class BundleProvisioningTest {

	/**
	 * ClientState is left open: callers append their installed BundleList and then the closing
	 * "</ClientState>".
	 */
	private static final String CLIENT = "<ClientState><SystemBundle><Name>system</Name><Version>1.0.0</Version></SystemBundle>";

	private static String installSet(String sid, String name, String installed) throws Exception {
		// An empty installed argument means the client reports no bundles besides the system
		// bundle.
		return TestServer.eserver("COMPONENTS", "<Message><Request Action=\"GetInstallSet\" SessionID=\"" + sid + "\"><Bundle><Name>"
				+ name + "</Name></Bundle>" + CLIENT + installed + "</ClientState></Request></Message>");
	}

	private static byte[] getBundle(String sid, String uri, String key) throws Exception {
		// TestServer.post returns an array; element 1 is taken as the raw reply body, which is the
		// jar itself on success and an XML error otherwise.
		return (byte[]) TestServer.post("com.ibm.ive.eccomm.server.EServer/COMPONENTS", ("<Message><Request Action=\"GetBundle\" SessionID=\"" + sid
				+ "\"><Bundle><URI>" + uri + "</URI><DownloadKey>" + key + "</DownloadKey></Bundle></Request></Message>").getBytes(), "text/xml")[1];
	}

	@Test
	public void installSetDownloadUpdateAndSnapshot() throws Exception {
		TestServer.registerSystemBundle();
		byte[] jar = TestServer.bundle("META-INF/MANIFEST.MF", "prov", "1.0.0");
		TestServer.register(jar, "prov.jar", "admin");
		String sid = TestServer.open();

		String reply = installSet(sid, "prov", "");
		String uri = TestServer.element(reply, "URI");
		String key = TestServer.element(reply, "DownloadKey");
		// A bundle URI is the bundle's name followed by a query, here "/prov?...".
		assertTrue(reply, uri != null && uri.startsWith("/prov?"));
		assertNotNull(reply, key);
		// Without compression, the download is the registered jar byte for byte.
		assertArrayEquals(jar, getBundle(sid, uri, key));

		// bundlecompression 1: gzip
		Config.setCompressionStrategy(EConstants.COMPRESSION_TYPE_GZIP);
		try {
			ByteArrayOutputStream unzipped = new ByteArrayOutputStream();
			// The same URI and key now return a gzip stream that must decompress to the same jar.
			GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(getBundle(sid, uri, key)));
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0;)
				unzipped.write(buf, 0, n);
			assertArrayEquals(jar, unzipped.toByteArray());
		} finally {
			Config.setCompressionStrategy(EConstants.COMPRESSION_TYPE_NONE);
		}

		// a key made for another bundle is refused
		String other = new String(getBundle(sid, "/system?0", key));
		assertTrue(other, other.indexOf("Status=\"2\" Reason=\"Download Key Verification Failed - Download Key Invalid\"") >= 0);

		// A client state that lists prov 1.0.0 as installed, used below for both the update set
		// and the snapshot.
		String installed = "<BundleList><Bundle><URI>" + uri + "</URI></Bundle></BundleList>";
		TestServer.register(TestServer.bundle("META-INF/MANIFEST.MF", "prov", "1.1.0"), "prov11.jar", "admin");
		reply = TestServer.eserver("COMPONENTS", "<Message><Request Action=\"GetUpdateSet\" SessionID=\"" + sid
				+ "\"><Bundle><Name>prov</Name></Bundle>" + CLIENT + installed + "</ClientState></Request></Message>");
		// Once prov 1.1.0 is registered, the update set names the installed 1.0.0 URI in Replaces.
		assertEquals(reply, uri, TestServer.element(reply, "Replaces"));

		reply = TestServer.eserver("COMPONENTS", "<Message><Request Action=\"SaveSnapShot\" SessionID=\"" + sid
				+ "\" Replace=\"YES\"><SnapShot><Name>provsnap</Name></SnapShot><ClientState>" + installed + "</ClientState></Request></Message>");
		assertTrue(reply, reply.indexOf("<Reply Status=\"0\">") >= 0);
		reply = TestServer.eserver("COMPONENTS", "<Message><Request Action=\"LoadSnapShot\" SessionID=\"" + sid
				+ "\"><SnapShot><Name>provsnap</Name></SnapShot><ClientState></ClientState></Request></Message>");
		// Loading the snapshot answers the URI that was saved under its name.
		assertEquals(reply, uri, TestServer.element(reply, "URI"));
	}

	@Test
	public void replacedSnapshotLoadsTheNewBundles() throws Exception {
		TestServer.registerSystemBundle();
		TestServer.register(TestServer.bundle("META-INF/MANIFEST.MF", "snapa", "1.0.0"), "snapa.jar", "admin");
		TestServer.register(TestServer.bundle("META-INF/MANIFEST.MF", "snapb", "1.0.0"), "snapb.jar", "admin");
		String sid = TestServer.open();
		String uriA = TestServer.element(installSet(sid, "snapa", ""), "URI");
		String uriB = TestServer.element(installSet(sid, "snapb", ""), "URI");
		String[] uris = {uriA, uriB};
		// Both saves use the same snapshot name with Replace="YES", so the second save replaces
		// the first.
		for (int i = 0; i < uris.length; i++) {
			String reply = TestServer.eserver("COMPONENTS", "<Message><Request Action=\"SaveSnapShot\" SessionID=\"" + sid
					+ "\" Replace=\"YES\"><SnapShot><Name>snaprep</Name></SnapShot><ClientState><BundleList><Bundle><URI>" + uris[i]
					+ "</URI></Bundle></BundleList></ClientState></Request></Message>");
			assertTrue(reply, reply.indexOf("<Reply Status=\"0\">") >= 0);
		}
		String reply = TestServer.eserver("COMPONENTS", "<Message><Request Action=\"LoadSnapShot\" SessionID=\"" + sid
				+ "\"><SnapShot><Name>snaprep</Name></SnapShot><ClientState></ClientState></Request></Message>");
		// The load answers B's URI, the one from the replacing save.
		assertEquals(reply, uriB, TestServer.element(reply, "URI"));
	}

	/**
	 * The timeout makes the test fail if ordering the import cycle never finishes.
	 */
	@Test(timeout = 30000)
	public void orderedInstallSetOfAnImportCycleIsAnswered() throws Exception {
		TestServer.registerSystemBundle();
		// cyca imports cyc.b, cycb imports cyc.c and cycc imports cyc.a, which closes the cycle a
		// → b → c → a.
		TestServer.register(TestServer.bundle("META-INF/MANIFEST.MF", "cyca", "1.0.0", "Export-Package: cyc.a\nImport-Package: cyc.b\n"), "cyca.jar", "admin");
		TestServer.register(TestServer.bundle("META-INF/MANIFEST.MF", "cycb", "1.0.0", "Export-Package: cyc.b\nImport-Package: cyc.c\n"), "cycb.jar", "admin");
		TestServer.register(TestServer.bundle("META-INF/MANIFEST.MF", "cycc", "1.0.0", "Export-Package: cyc.c\nImport-Package: cyc.a\n"), "cycc.jar", "admin");
		// bundleordering 1: the install set is ordered by imports
		Config.setBundleOrderingOption(1);
		try {
			String reply = installSet(TestServer.open(), "cyca", "");
			// The reply must still hold all three bundles of the cycle.
			assertTrue(reply, reply.indexOf("/cyca?") >= 0 && reply.indexOf("/cycb?") >= 0 && reply.indexOf("/cycc?") >= 0);
		} finally {
			Config.setBundleOrderingOption(0);
		}
	}

	@Test
	public void installSetPassesOverAVersionWithAnImportNoneExports() throws Exception {
		TestServer.registerSystemBundle();
		byte[] jar = TestServer.bundle("META-INF/MANIFEST.MF", "lacks", "0.9.0");
		TestServer.register(jar, "lacks09.jar", "admin");
		// the later version imports a package that no bundle exports
		TestServer.register(TestServer.bundle("META-INF/MANIFEST.MF", "lacks", "1.0.0", "Export-Package: lacks.a\nImport-Package: lacks.none\n"), "lacks10.jar", "admin");
		String sid = TestServer.open();
		String reply = installSet(sid, "lacks", "");
		// Version 1.0.0's import of lacks.none can't be met, so the install set offers 0.9.0,
		// whose bytes must match the download.
		assertArrayEquals(reply, jar, getBundle(sid, TestServer.element(reply, "URI"), TestServer.element(reply, "DownloadKey")));
	}

	@Test
	public void unknownBundleAndSessionAreRefused() throws Exception {
		TestServer.registerSystemBundle();
		String reply = installSet(TestServer.open(), "nosuch", "");
		// Status 110 names the bundle that was not found.
		assertTrue(reply, reply.indexOf("Status=\"110\" Reason=\"Bundle Name Not Found: nosuch\"") >= 0);
		// "0123" was never returned by open, so the server answers Status 104 before it looks at
		// the bundle.
		reply = installSet("0123", "prov", "");
		assertTrue(reply, reply.indexOf("Status=\"104\" Reason=\"No Session\"") >= 0);
	}
}
