/*
 * Logs an error through the framework's LogService and reads it back over the HTTP service: first
 * GetLog, then a plain GET, then GetEntry with the entry's key, and finally the log DTD. The HTTP
 * path may answer 404 until its servlet is registered, so the first read goes through awaitGet.
 */
package com.ibm.ive.eccomm.client.services.log.http;

import static org.junit.Assert.assertTrue;

import com.ibm.ive.eccomm.client.BundleHost;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.osgi.service.log.LogService;

/** Job: the log over HTTP (GetLog, GetEntry). */
public class DefaultLogServiceHttpInterfaceTest {
	BundleHost host = new BundleHost();

	@After
	public void stop() throws Exception {
		host.stop();
	}

	@Test
	public void getLogAndGetEntry() throws Exception {
		File dir = Files.createTempDirectory("host").toFile();
		host.start(dir, null, new String[] {"smf", "eccomm", "loghttp"});
		Object log = host.awaitService("org.osgi.service.log.LogService");
		Thread.sleep(50); // entries are keyed by their time: keep ours apart from the bundles' start entries
		// Integer.valueOf lets BundleHost.call match the int parameter of log(int, String).
		BundleHost.call(log, "log", Integer.valueOf(LogService.LOG_ERROR), "disk <full>");
		String path = "/Services/com.ibm.ive.eccomm.client.services.log.LogService";
		String reply = host.awaitGet(path + "?Action=GetLog&Level=4");
		assertTrue(reply, reply.contains("<Reply Status=\"0\">"));
		// a GET without Action lists the log
		String all = host.get(path);
		assertTrue(all, all.contains("<Reply Status=\"0\">") && all.contains("<LogEntry "));
		// The pattern captures the numeric Key of our entry; (?s:.*?) lets the TimeStamp span
		// lines. The message's angle brackets come back escaped as &lt; and &gt;, and Level="1" is
		// the value of LOG_ERROR.
		Matcher m = Pattern.compile("<LogEntry Level=\"1\" Key=\"(\\d+)\">\\s*<TimeStamp>(?s:.*?)<EntryMessage>disk &lt;full&gt;</EntryMessage>").matcher(reply);
		assertTrue(reply, m.find());
		// GetEntry uses the key taken from the GetLog reply and must return the same message.
		String entry = host.get(path + "?Action=GetEntry&Key=" + m.group(1));
		assertTrue(entry, entry.contains("<EntryMessage>disk &lt;full&gt;</EntryMessage>"));
		String dtd = host.get("/xml/Log/Log.dtd");
		assertTrue(dtd, dtd.contains("<!ELEMENT LogEntry"));
	}
}
