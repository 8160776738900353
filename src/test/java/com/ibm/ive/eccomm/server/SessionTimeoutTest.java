/*
 * Checks that a session opened under a one-second timeout expires. The timeout is lowered only
 * while the session opens and is restored in finally, so the shared server keeps its setting.
 * After sleeping past the timeout, the test calls the cleanup timer handler directly. It then
 * expects station1 to list no session user and the queue to refuse the old id as expired.
 */
package com.ibm.ive.eccomm.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.ive.eccomm.server.framework.services.Config;
import com.ibm.ive.eccomm.server.impl.common.SessionCleanup;

import org.junit.Test;

/**
 * Sessions time out after sessiontimeout seconds, and the session cleanup removes them.
 */
public class SessionTimeoutTest {

	@Test
	public void expiredSessionIsRefusedAndCleanedUp() throws Exception {
		TestServer.start();
		int timeout = Config.getSessionTimeout();
		Config.setSessionTimeout(1);
		String sid;
		try {
			sid = TestServer.open();
		} finally {
			Config.setSessionTimeout(timeout);
		}
		String stations = "<Message><Request Action=\"ListStations\" CommonName=\"admin\" Proof=\"admin\"/></Message>";
		assertTrue(station1(TestServer.eserver("DEVTOOLS", stations)).indexOf("<SessionUserID>") >= 0);
		// 2100 ms is the one-second timeout plus more than a second of margin.
		Thread.sleep(2100);
		new SessionCleanup().TimerEvent(null);
		String list = station1(TestServer.eserver("DEVTOOLS", stations));
		assertEquals(list, -1, list.indexOf("<SessionUserID>"));
		String reply = TestServer.eserver("QUEUE", "<Message><Request Action=\"GetQueueLength\" SessionID=\"" + sid + "\"/></Message>");
		assertTrue(reply, reply.indexOf("Status=\"106\" Reason=\"Session Expired\"") >= 0);
	}

	/** The station1 entry of a ListStations reply (other tests' stations keep their sessions) */
	static String station1(String list) {
		// Throws if station1 is absent, because indexOf gives -1 and substring rejects it.
		String s = list.substring(list.indexOf("<StationID>station1</StationID>"));
		return s.substring(0, s.indexOf("</Station>"));
	}
}
