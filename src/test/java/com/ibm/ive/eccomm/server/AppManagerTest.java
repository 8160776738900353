package com.ibm.ive.eccomm.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The application catalogue (APPMGR): GetAvailableApps lists the registered bundles that
 * applications.txt names (the test home names hello and absent).
 */
public class AppManagerTest {

	@Test
	public void availableAppsAreTheRegisteredCatalogueNames() throws Exception {
		TestServer.registerSystemBundle();
		TestServer.register(TestServer.bundle("META-INF/MANIFEST.MF", "hello", "1.0.0"), "hello.jar", "admin");
		String reply = TestServer.eserver("APPMGR", "<Message><Request Action=\"GetAvailableApps\" SessionID=\"" + TestServer.open()
				+ "\"><IVEAttrs></IVEAttrs></Request></Message>");
		String list = TestServer.element(reply, "ApplicationList");
		assertTrue(reply, list != null);
		assertEquals(reply, "hello", TestServer.element(list, "ApplicationName"));
		// The first and last index being equal means exactly one entry. "absent" is named in the
		// catalogue but never registered, so it is not listed.
		assertEquals(reply, list.indexOf("<ApplicationEntry>"), list.lastIndexOf("<ApplicationEntry>"));
	}
}
