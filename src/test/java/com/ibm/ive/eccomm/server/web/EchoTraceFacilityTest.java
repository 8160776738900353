package com.ibm.ive.eccomm.server.web;

import static org.junit.Assert.assertTrue;

import com.ibm.ive.eccomm.server.TestServer;

import java.io.File;

import org.junit.Test;

/**
 * Job: Echo shows a page of resources/html, EchoImage an image of resources/html/images, and
 * TraceFacility switches the trace output between a file (in resources/logs) and stdout.
 */
public class EchoTraceFacilityTest {

	@Test
	public void echoAndEchoImage() throws Exception {
		Browser b = Browser.ofTestServer();
		assertTrue(b.get("Echo?file=welcome").indexOf("href=\"LoginWeb\"") >= 0);
		byte[] gif = b.request("EchoImage?image=logo.gif", null, null);
		// ISO-8859-1 maps each byte to one char, so the GIF89a header compares byte for byte.
		assertTrue(new String(gif, "ISO-8859-1").startsWith("GIF89a"));
		// nothing outside the images folder
		assertTrue(b.request("EchoImage?image=../properties/servlet.properties", null, null).length == 0);
	}

	@Test
	public void traceToFileAndBack() throws Exception {
		Browser b = Browser.ofTestServer();
		String page = b.get("TraceFacility"); // no callback: its message marker shows as nothing
		assertTrue(page, page.indexOf("name=\"TraceOption\" value=\"File\"") >= 0 && page.indexOf("$$") < 0);
		page = b.post("TraceFacility", new String[] {"TraceOption", "File", "filename", "webtrace.log"});
		assertTrue(page, page.indexOf("Trace output will be directed to file: &nbsp;webtrace.log") >= 0);
		// The log file is written under the server home's resources/logs and already has content
		// as soon as the switch is made.
		assertTrue(new File(TestServer.start(), "resources/logs/webtrace.log").length() > 0);
		// An empty file name is refused with a message.
		page = b.post("TraceFacility", new String[] {"TraceOption", "File", "filename", ""});
		assertTrue(page, page.indexOf("File Name Expected - not Supplied") >= 0);
		page = b.post("TraceFacility", new String[] {"TraceOption", "Stdout"});
		assertTrue(page, page.indexOf("Trace output will be directed to Stdout") >= 0);
	}
}
