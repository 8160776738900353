/*
 * Tests the push-install queue from both ends. DEVTOOLS calls, carrying the shipped admin's
 * credentials, place install jobs, and QUEUE calls made with a station's session id read and
 * finish them. The two helpers wrap a body in the request envelope each application expects. One
 * test places a job for a station before it has any session. The other places one for station1
 * with a session already open. Each test ends by reporting its job complete with Status 0.
 */
package com.ibm.ive.eccomm.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The push-install queue (QUEUE): a job placed for a station (DEVTOOLS InstallBundle) is queued
 * for it until JobComplete ends it.
 */
public class PushInstallQueueTest {

	/**
	 * The session id goes in as an attribute of Request, and body, which may be empty, goes
	 * between its tags.
	 */
	private static String queue(String sid, String action, String body) throws Exception {
		return TestServer.eserver("QUEUE", "<Message><Request Action=\"" + action + "\" SessionID=\"" + sid + "\">" + body + "</Request></Message>");
	}

	/**
	 * DEVTOOLS requests are authenticated by CommonName and Proof attributes instead of a session
	 * id.
	 */
	private static String dev(String action, String body) throws Exception {
		return TestServer.eserver("DEVTOOLS", "<Message><Request Action=\"" + action + "\" CommonName=\"admin\" Proof=\"admin\">" + body + "</Request></Message>");
	}

	@Test
	public void jobForAStationWithoutSessionIsPlaced() throws Exception {
		TestServer.register(TestServer.bundle("META-INF/MANIFEST.MF", "pushoff", "1.0.0"), "pushoff.jar", "admin");
		dev("AddStation", "<StationID>offline1</StationID>");
		String reply = dev("InstallBundle", "<StationID>offline1</StationID><Bundle>pushoff</Bundle><JobName>push</JobName>");
		// The install is accepted with status 0 although offline1 has opened no session yet.
		assertTrue(reply, reply.indexOf("<Reply Status=\"0\"/>") >= 0);
		// the station finds the job when it next asks its queue
		String sid = TestServer.open("offline1");
		reply = queue(sid, "GetQueuedRequest", "");
		assertEquals(reply, "pushoff", TestServer.element(reply, "Name"));
		queue(sid, "JobComplete", "<JobID>" + TestServer.element(reply, "JobID") + "</JobID><Status>0</Status>");
	}

	@Test
	public void placedJobIsQueuedUntilComplete() throws Exception {
		TestServer.register(TestServer.bundle("META-INF/MANIFEST.MF", "pushed", "1.0.0"), "pushed.jar", "admin");
		String sid = TestServer.open();
		String reply = dev("InstallBundle", "<StationID>station1</StationID><Bundle>pushed</Bundle><JobName>push</JobName>");
		assertTrue(reply, reply.indexOf("<Reply Status=\"0\"/>") >= 0);
		assertEquals("1", TestServer.element(queue(sid, "GetQueueLength", ""), "QueueLength"));

		reply = queue(sid, "GetQueuedRequest", "");
		// The queued item is an RBARequest with Action Install, and its Name element is the
		// bundle.
		assertTrue(reply, reply.indexOf("<RBARequest Action=\"Install\">") >= 0);
		assertEquals(reply, "pushed", TestServer.element(reply, "Name"));
		String job = TestServer.element(reply, "JobID");

		reply = queue(sid, "JobComplete", "<JobID>" + job + "</JobID><Status>0</Status>");
		assertTrue(reply, reply.indexOf("<Reply Status=\"0\">") >= 0);
		// After JobComplete the length drops to 0. A further GetQueuedRequest answers status 120
		// instead of a job.
		assertEquals("0", TestServer.element(queue(sid, "GetQueueLength", ""), "QueueLength"));
		reply = queue(sid, "GetQueuedRequest", "");
		assertTrue(reply, reply.indexOf("Status=\"120\" Reason=\"No Items Available\"") >= 0);
	}
}
