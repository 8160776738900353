package com.ibm.osg.service.prefs;

import static org.junit.Assert.assertEquals;

import com.ibm.ive.eccomm.client.BundleHost;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

/** Job: a bundle's preferences survive a framework restart. */
public class PreferencesServiceTest {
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
		Object node = BundleHost.call(BundleHost.call(service, "getUserPreferences", "alice"), "node", "net/proxy");
		BundleHost.call(node, "put", "host", "gateway");
		BundleHost.call(node, "putInt", "port", Integer.valueOf(3128));
		BundleHost.call(node, "flush");
		host.stop();

		host.start(dir, null, new String[] {"prefs"});
		service = host.awaitService("org.osgi.service.prefs.PreferencesService");
		node = BundleHost.call(BundleHost.call(service, "getUserPreferences", "alice"), "node", "net/proxy");
		assertEquals("gateway", BundleHost.call(node, "get", "host", null));
		assertEquals(Integer.valueOf(3128), BundleHost.call(node, "getInt", "port", Integer.valueOf(0)));
		assertEquals("/net/proxy", BundleHost.call(node, "absolutePath"));
	}
}
