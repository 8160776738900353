/*
 * Checks the server URIs that the framework service derives from the system properties
 * com.ibm.osg.smf.bd.server and its webappname. Each test sets those properties, then starts the
 * smf and eccomm bundles in a new Felix framework and reads getIVEProperties from the
 * IveSMFService. System properties are JVM-wide and stay set, so each test sets or clears every
 * one it depends on.
 */
package com.ibm.ive.eccomm.client.services.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ibm.ive.eccomm.client.BundleHost;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;

/** Job: the framework service sets the server URIs and registers IveSMFService. */
public class IveFrameworkServiceTest {
	BundleHost host = new BundleHost();

	@After
	public void stop() throws Exception {
		host.stop();
	}

	/** Starts the framework and returns the IVE properties of its IveSMFService */
	Properties iveProperties() throws Exception {
		File dir = Files.createTempDirectory("host").toFile();
		host.start(dir, null, new String[] {"smf", "eccomm"});
		Object service = host.awaitService("com.ibm.ive.eccomm.service.framework.IveSMFService");
		assertNotNull(service);
		return (Properties)BundleHost.call(service, "getIVEProperties");
	}

	@Test
	public void registersServiceWithServerURIs() throws Exception {
		System.setProperty("com.ibm.osg.smf.bd.server", "127.0.0.1:8080");
		System.setProperty("com.ibm.osg.smf.bd.server.webappname", "/servlet");
		Properties props = iveProperties();
		String uri = "http://127.0.0.1:8080/servlet/com.ibm.ive.eccomm.server.EServer";
		assertEquals(uri, props.get("com.ibm.ive.server.uri"));
		assertEquals(uri + "/QUEUE", props.get("com.ibm.ive.jobserver"));
		assertEquals(uri + "/ADMIN", props.get("com.ibm.ive.sessionserver"));
		assertEquals(uri + "/COMPONENTS", props.get("com.ibm.ive.componentserver"));
	}

	@Test
	public void serverWithoutWebAppNameUsesTheDefaultWebApp() throws Exception {
		System.setProperty("com.ibm.osg.smf.bd.server", "127.0.0.1:8080");
		// With webappname cleared, the expected URI still holds /servlet; com.ibm.ive.server.uri
		// is cleared too, so no value left over from an earlier test is in play.
		System.clearProperty("com.ibm.osg.smf.bd.server.webappname");
		System.clearProperty("com.ibm.ive.server.uri");
		Properties props = iveProperties();
		assertEquals("http://127.0.0.1:8080/servlet/com.ibm.ive.eccomm.server.EServer", props.get("com.ibm.ive.server.uri"));
	}
}
