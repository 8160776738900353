/*
 * Starts a framework through BundleHost with the prefs bundle in a temporary directory, looks up
 * PreferencesService by name and calls the preference nodes reflectively through BundleHost.call.
 * Some tests stop the host and start it again on the same directory to check what flush stored.
 * The host is stopped after each test.
 */
package com.ibm.osg.service.prefs;

import static org.junit.Assert.assertEquals;

import com.ibm.ive.eccomm.client.BundleHost;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/** Job: a bundle's preferences survive a framework restart. */
public class PreferencesServiceTest {
	/**
	 * JUnit creates a new instance for each test, so each test gets its own host.
	 */
	BundleHost host = new BundleHost();

	@After
	public void stop() throws Exception {
		host.stop();
	}

	@Test
	public void preferencesSurviveRestart() throws Exception {
		File dir = Files.createTempDirectory("host").toFile();
		host.start(dir, null, new String[] {"prefs"});
		Object service = host.awaitService("org.osgi.service.prefs.PreferencesService");
		// "net/proxy" is a relative path under alice's user root.
		Object node = BundleHost.call(BundleHost.call(service, "getUserPreferences", "alice"), "node", "net/proxy");
		BundleHost.call(node, "put", "host", "gateway");
		BundleHost.call(node, "putInt", "port", Integer.valueOf(3128));
		// flush runs before stop so the values reach the directory and are there on the restart.
		BundleHost.call(node, "flush");
		host.stop();

		host.start(dir, null, new String[] {"prefs"});
		service = host.awaitService("org.osgi.service.prefs.PreferencesService");
		node = BundleHost.call(BundleHost.call(service, "getUserPreferences", "alice"), "node", "net/proxy");
		assertEquals("gateway", BundleHost.call(node, "get", "host", null));
		// The default of 0 is not returned, because 3128 was stored.
		assertEquals(Integer.valueOf(3128), BundleHost.call(node, "getInt", "port", Integer.valueOf(0)));
		assertEquals("/net/proxy", BundleHost.call(node, "absolutePath"));
	}

	/**
	 * Starts the host on dir and returns the root of alice's user preferences.
	 */
	Object alice(File dir) throws Exception {
		host.start(dir, null, new String[] {"prefs"});
		Object service = host.awaitService("org.osgi.service.prefs.PreferencesService");
		return BundleHost.call(service, "getUserPreferences", "alice");
	}

	@Test
	public void removedKeyReadsTheDefaultBeforeFlush() throws Exception {
		Object node = BundleHost.call(alice(Files.createTempDirectory("host").toFile()), "node", "net");
		BundleHost.call(node, "put", "host", "gateway");
		BundleHost.call(node, "remove", "host");
		// After remove and before any flush, get falls back to the given default.
		assertEquals("none", BundleHost.call(node, "get", "host", "none"));
	}

	@Test
	public void nodeExistsResolvesAnAbsolutePathFromTheRoot() throws Exception {
		Object proxy = BundleHost.call(alice(Files.createTempDirectory("host").toFile()), "node", "net/proxy");
		// A path starting with "/" is resolved from the root, not below the proxy node.
		assertEquals(Boolean.TRUE, BundleHost.call(proxy, "nodeExists", "/net"));
	}

	@Test
	public void existenceCheckOfAnUnopenedNodeLeavesItsPreferences() throws Exception {
		File dir = Files.createTempDirectory("host").toFile();
		Object net = BundleHost.call(alice(dir), "node", "net");
		BundleHost.call(net, "put", "host", "gateway");
		// node creates the proxy child, and flush stores it with net.
		BundleHost.call(net, "node", "proxy");
		BundleHost.call(net, "flush");
		host.stop();

		Object user = alice(dir);
		// Checking that a node not yet opened in this run exists must leave net's stored key and
		// child intact. Both are read back below.
		assertEquals(Boolean.TRUE, BundleHost.call(user, "nodeExists", "net/proxy"));
		net = BundleHost.call(user, "node", "net");
		assertEquals("[host]", Arrays.toString((String[]) BundleHost.call(net, "keys")));
		assertEquals("[proxy]", Arrays.toString((String[]) BundleHost.call(net, "childrenNames")));
	}
}
