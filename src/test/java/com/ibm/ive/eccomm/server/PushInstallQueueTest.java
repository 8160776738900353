package com.ibm.ive.eccomm.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The push-install queue (QUEUE): a job placed for a station (DEVTOOLS InstallBundle) is queued
 * for it until JobComplete ends it.
 */
public class PushInstallQueueTest {

	private static String queue(String sid, String action, String body) throws Exception {
		return TestServer.eserver("QUEUE", "<Message><Request Action=\"" + action + "\" SessionID=\"" + sid + "\">" + body + "</Request></Message>");
	}

	@Test
	public void placedJobIsQueuedUntilComplete() throws Exception {
		TestServer.register(TestServer.bundle("META-INF/MANIFEST.MF", "pushed", "1.0.0"), "pushed.jar", "admin");
		String sid = TestServer.open();
		String reply = TestServer.eserver("DEVTOOLS", "<Message><Request Action=\"InstallBundle\" CommonName=\"admin\" Proof=\"admin\">"
				+ "<StationID>station1</StationID><Bundle>pushed</Bundle><JobName>push</JobName></Request></Message>");
		assertTrue(reply, reply.indexOf("<Reply Status=\"0\"/>") >= 0);
		assertEquals("1", TestServer.element(queue(sid, "GetQueueLength", ""), "QueueLength"));

		reply = queue(sid, "GetQueuedRequest", "");
		assertTrue(reply, reply.indexOf("<RBARequest Action=\"Install\">") >= 0);
		assertEquals(reply, "pushed", TestServer.element(reply, "Name"));
		String job = TestServer.element(reply, "JobID");

		reply = queue(sid, "JobComplete", "<JobID>" + job + "</JobID><Status>0</Status>");
		assertTrue(reply, reply.indexOf("<Reply Status=\"0\">") >= 0);
		assertEquals("0", TestServer.element(queue(sid, "GetQueueLength", ""), "QueueLength"));
		reply = queue(sid, "GetQueuedRequest", "");
		assertTrue(reply, reply.indexOf("Status=\"120\" Reason=\"No Items Available\"") >= 0);
	}
}
