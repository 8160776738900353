package com.ibm.ive.eccomm.bde.server.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.server.IBundleName;
import com.ibm.ive.eccomm.bde.server.IServerBundle;
import com.ibm.ive.eccomm.bde.server.IStation;
import com.ibm.ive.eccomm.bde.server.IUser;
import com.ibm.ive.eccomm.server.TestServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.zip.ZipInputStream;

import org.junit.Test;

/**
 * The bundle server link against the project's server started in-process (DEVTOOLS and
 * DevAdminServlet on 127.0.0.1).
 */
public class BundleServerTest {

	/** The port of the server TestServer started. */
	public static int serverPort() throws Exception {
		// Each call runs `TestServer.start` before reading the port. The other test classes also
		// call this method to reach the same server.
		TestServer.start();
		// The port is a static field declared on `TestServer` and read through reflection.
		// `setAccessible` allows the read even if the field is not public, and `getInt(null)`
		// works because the field is static.
		Field f = TestServer.class.getDeclaredField("port");
		f.setAccessible(true);
		return f.getInt(null);
	}

	/**
	 * Drains the stream in 4096-byte chunks until `read` returns 0 or -1, then closes the stream
	 * and decodes the collected bytes as UTF-8.
	 */
	static String read(InputStream in) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			b.write(buf, 0, n);
		in.close();
		return b.toString("UTF-8");
	}

	/**
	 * Searches the server's list by exact name and returns the first match. It returns null when
	 * the name is absent, which the removal check relies on.
	 */
	static IBundleName name(BundleServer server, String name) throws Exception {
		IBundleName[] names = server.listBundleNames();
		for (int i = 0; i < names.length; i++)
			if (names[i].getName().equals(name))
				return names[i];
		return null;
	}

	@Test
	public void submitListChangeExportRemove() throws Exception {
		BundleServer server = new BundleServer("127.0.0.1", serverPort(), "admin", "admin", "/servlet");
		// The uploaded jar comes from `TestServer.bundle` and is named bdelink, version 1.0.0. The
		// later checks on the manifest and the zip entries expect exactly those values.
		server.uploadBundle(new ByteArrayInputStream(TestServer.bundle("META-INF/MANIFEST.MF", "bdelink", "1.0.0")), "bdelink.jar", false);

		IBundleName name = name(server, "bdelink");
		IServerBundle[] bundles = server.listBundlesByName(name);
		assertEquals(1, bundles.length);
		IServerBundle bundle = bundles[0];
		assertEquals("bdelink", bundle.getName());
		assertEquals("1.0.0", bundle.getVersion());
		assertTrue(bundle.isEnabled());
		assertTrue(server.getBundleInfo(bundle) != null);
		assertTrue(read(server.getBundleManifest(bundle)).indexOf("Bundle-Name: bdelink") >= 0);
		// The bundle's bits are read as a zip, and its first entry must be the manifest.
		ZipInputStream zip = new ZipInputStream(server.getBundleBits(bundle));
		assertEquals("META-INF/MANIFEST.MF", zip.getNextEntry().getName());
		zip.close();

		// Disabling must show up in a fresh listing, not only in the local bundle object.
		server.updateBundleStatus(bundle, false);
		assertFalse(server.listBundlesByName(name)[0].isEnabled());

		// After removal the name no longer appears, so `name` returns null.
		server.removeBundle(bundle);
		assertEquals(null, name(server, "bdelink"));
	}

	@Test
	public void usersStationsSnapshots() throws Exception {
		BundleServer server = new BundleServer("127.0.0.1", serverPort(), "admin", "admin", "/servlet");
		IUser[] users = server.listUsers();
		boolean admin = false;
		for (int i = 0; i < users.length; i++)
			admin |= users[i].getID().equals("admin") && users[i].isAdministrator();
		assertTrue(admin);
		IStation[] stations = server.listStations();
		boolean station = false;
		for (int i = 0; i < stations.length; i++)
			station |= stations[i].getID().equals("station1");
		assertTrue(station);
		assertTrue(server.listSnapshotNames() != null);
		assertTrue(server.safeIsConnectable());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		BundleServer server = new BundleServer("127.0.0.1", serverPort(), "admin", "wrong", "/servlet");
		// The first request with the wrong password must throw `BundleException`. If it returns
		// normally, `fail` ends the test.
		try {
			server.listBundleNames();
			fail();
		} catch (BundleException e) {
			// refused: the server answers the request with an error
		}
	}
}
