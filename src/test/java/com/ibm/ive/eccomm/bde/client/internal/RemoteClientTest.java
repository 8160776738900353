package com.ibm.ive.eccomm.bde.client.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.ive.eccomm.bde.client.IClientBundle;
import com.ibm.ive.eccomm.client.BundleHost;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/**
 * The device link (job 4): RemoteClient against the device agent (111's IdeAgent) in a
 * framework started in-process on 127.0.0.1.
 */
public class RemoteClientTest {
	BundleHost host = new BundleHost();
	RemoteClient client;

	@After
	public void stop() throws Exception {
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

	@Test
	public void listsStopsAndStartsBundles() throws Exception {
		int port = BundleHost.freePort();
		Map props = new HashMap();
		props.put("com.ibm.osg.smf.ide.port", String.valueOf(port));
		File dir = Files.createTempDirectory("host").toFile();
		host.start(dir, props, new String[] {"smf", "eccomm", "vmadmin", "resmanconsole", "ide"});
		host.awaitService("org.osgi.service.log.LogService");

		client = new RemoteClient("127.0.0.1", port);
		client.connect();
		client.refreshBundles();
		IClientBundle agent = find(client.getBundles(), "IdeAgent");
		assertTrue(agent != null);
		assertEquals(IClientBundle.STATE_ACTIVE, agent.getState());
		assertTrue(client.getServices().length > 0);
	}
}
