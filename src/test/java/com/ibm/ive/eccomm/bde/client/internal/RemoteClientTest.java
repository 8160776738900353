package com.ibm.ive.eccomm.bde.client.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.ive.eccomm.bde.client.IClientBundle;
import com.ibm.ive.eccomm.bde.client.IClientLogEntry;
import com.ibm.ive.eccomm.bde.client.IClientLogListener;
import com.ibm.ive.eccomm.client.BundleHost;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.After;
import org.junit.Test;

/**
 * The device link: RemoteClient against the device agent (111's IdeAgent) in a
 * framework started in-process on 127.0.0.1.
 */
public class RemoteClientTest {
	/**
	 * JUnit makes a new instance for each test, so each test starts its own framework.
	 */
	BundleHost host = new BundleHost();
	RemoteClient client;

	@After
	public void stop() throws Exception {
		// The client stays null when connect fails before creating it.
		if (client != null)
			client.disconnect();
		host.stop();
	}

	static IClientBundle find(IClientBundle[] bundles, String name) {
		for (int i = 0; i < bundles.length; i++)
			if (name.equals(bundles[i].getName()))
				return bundles[i];
		return null;
	}

	/** Starts the framework with the agent and connects the client; @return the framework's folder */
	File connect() throws Exception {
		// A free port, given to the agent as its port property and then to the client.
		int port = BundleHost.freePort();
		Map props = new HashMap();
		props.put("com.ibm.osg.smf.ide.port", String.valueOf(port));
		File dir = Files.createTempDirectory("host").toFile();
		host.start(dir, props, new String[] {"smf", "eccomm", "vmadmin", "resmanconsole", "ide"});
		// The client connects only after the log service is registered; the log test reads the
		// framework's log.
		host.awaitService("org.osgi.service.log.LogService");

		client = new RemoteClient("127.0.0.1", port);
		client.connect();
		return dir;
	}

	/** Writes an empty bundle jar with the name */
	static void bundle(File jar, String name) throws Exception {
		Manifest mf = new Manifest();
		mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		mf.getMainAttributes().putValue("Bundle-Name", name);
		// Every jar this helper writes has the same symbolic name, so bundles are found by their
		// Bundle-Name.
		mf.getMainAttributes().putValue("Bundle-SymbolicName", "bdeinstalled");
		mf.getMainAttributes().putValue("Bundle-Version", "1.0.0");
		// The jar holds only the manifest.
		new JarOutputStream(new FileOutputStream(jar), mf).close();
	}

	@Test
	public void listsInstallsStartsAndStopsBundlesAndReadsTheLog() throws Exception {
		File dir = connect();
		client.refreshBundles();
		IClientBundle agent = find(client.getBundles(), "IdeAgent");
		assertTrue(agent != null);
		assertEquals(IClientBundle.STATE_ACTIVE, agent.getState());
		assertTrue(client.getServices().length > 0);

		// install a bundle from a file URL, start it, stop it
		File jar = new File(dir, "bdeinstalled.jar");
		bundle(jar, "bdeinstalled");
		client.installBundle(jar.toURI().toString());
		client.refreshBundles();
		IClientBundle installed = find(client.getBundles(), "bdeinstalled");
		assertTrue(installed != null);
		installed.start();
		// Each state is read from a list fetched again by refreshBundles.
		client.refreshBundles();
		assertEquals(IClientBundle.STATE_ACTIVE, find(client.getBundles(), "bdeinstalled").getState());
		find(client.getBundles(), "bdeinstalled").stop();
		client.refreshBundles();
		assertEquals(IClientBundle.STATE_RESOLVED, find(client.getBundles(), "bdeinstalled").getState());

		// the framework's log reaches the log listeners
		final IClientLogEntry[][] log = new IClientLogEntry[1][];
		client.addClientLogListener(new IClientLogListener() {
			public void clientLogStarted(IClientLogEntry[] events) {
				log[0] = events;
			}
			public void clientLogStopped() {
			}
			public void clientLogEntry(IClientLogEntry entry) {
			}
		});
		// The entries must have reached clientLogStarted by the time getLog returns, as they are
		// checked right after.
		client.getLog();
		assertTrue(log[0] != null && log[0].length > 0);
	}

	/**
	 * Non-ASCII text both ways through the message servers: the agent's notice of the install and
	 * the list reply name the bundle.
	 */
	@Test(timeout = 60000)
	public void installsAndListsABundleWithNonAsciiNames() throws Exception {
		File jar = new File(connect(), "gruesse.jar");
		// The name holds a u with umlaut and a sharp s.
		bundle(jar, "Gr\u00fc\u00dfe");
		client.installBundle(jar.toURI().toString());
		client.refreshBundles();
		assertTrue(find(client.getBundles(), "Gr\u00fc\u00dfe") != null);
	}
}
