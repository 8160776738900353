/*
 * Starts a BundleHost in a new temporary folder with the smf, smfadmin, vmadmin and fileadmin
 * bundles, then checks the text of their HTTP pages one after another. The first request to each
 * page goes through awaitGet and later requests through get. The @After method stops the host
 * whether the test passed or not.
 */
package com.ibm.osg.smfadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.ive.eccomm.client.BundleHost;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

/**
 * Job: the administration pages - SMFAdmin (install, start, stop, start levels), RemoteVmAdmin
 * (threads, properties; the VM reports no memory spaces) and FileAdmin browsing a folder.
 */
public class SMFAdminTest {
	BundleHost host = new BundleHost();

	@After
	public void stop() throws Exception {
		host.stop();
	}

	@Test
	public void administrationPages() throws Exception {
		File dir = Files.createTempDirectory("host").toFile();
		host.start(dir, null, new String[] {"smf", "smfadmin", "vmadmin", "fileadmin"});

		String bundle = BundleHost.jar("prefs").toURI().toString();
		// The bundle URL is URL-encoded because it travels in the query string. The replies echo
		// it unencoded, which is why the expected strings use bundle and not url.
		String url = URLEncoder.encode(bundle, "UTF-8");
		assertEquals("Bundle " + bundle + " installed.", host.awaitGet("/smfadmin?action=install&url=" + url));
		assertEquals("Bundle " + bundle + " started.", host.get("/smfadmin?action=start&url=" + url));
		// The start level 3 set here reappears in the bundle list checked below.
		assertEquals("The bundle start level was changed.", host.get("/smfadmin?action=setbsl&value=3&url=" + url));
		assertEquals("Bundle " + bundle + " stopped.", host.get("/smfadmin?action=stop&url=" + url));
		assertEquals("No bundle is installed from this location.", host.get("/smfadmin?action=start&url=nowhere"));
		// The reply to installstart on a bad location has two lines: the install failure, then its
		// reason.
		assertEquals("Bundle nowhere could not be installed.\nInvalid bundle.", host.get("/smfadmin?action=installstart&url=nowhere"));
		String list = host.get("/bundlemain");
		// After the stop the bundle stays installed, so the list shows it RESOLVED with the start
		// level 3 set above.
		assertTrue(list, list.contains(bundle + "</A></TD><TD>RESOLVED</TD><TD>3</TD>"));

		host.awaitGet("/Services/com.ibm.ive.eccomm.client.RemoteVmAdmin");
		String spaces = host.get("/Services/com.ibm.ive.eccomm.client.RemoteVmAdmin?Action=memspace");
		assertTrue(spaces, spaces.contains("Memory spaces are not supported."));
		String threads = host.get("/Services/com.ibm.ive.eccomm.client.RemoteVmAdmin?Action=threads");
		assertTrue(threads, threads.contains("<td>Base</td>"));
		String props = host.get("/Services/com.ibm.ive.eccomm.client.RemoteVmAdmin?Action=props");
		assertTrue(props, props.contains(System.getProperty("java.version")));

		new File(dir, "browse.txt").createNewFile();
		// The absolute folder path already begins with a slash on Unix, so it is appended straight
		// after /fileadmin.
		String files = host.awaitGet("/fileadmin" + dir.getAbsolutePath());
		assertTrue(files, files.contains("browse.txt</a></td><td>File</td>"));
		// the Main Page link: the root folder, which has no parent
		String root = host.get("/fileadmin/");
		// Both conditions are checked in one assertion: no error text, and a heading for the root
		// folder.
		assertTrue(root, !root.contains("Exception while processing request") && root.contains("<h3>Directory /</h3>"));
		// Resources under /fileadmin_ are served as raw bytes, so the image reply starts with the
		// GIF89a signature.
		assertTrue(host.get("/fileadmin_/images/banner.gif").startsWith("GIF89a"));
	}
}
