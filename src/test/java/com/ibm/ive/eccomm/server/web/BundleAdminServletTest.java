/*
 * Drives the administration pages as a logged-in Browser against the shared test server. Bundles
 * and stations are set up through TestServer's direct calls. Each test uses names of its own:
 * webbundle, webpush, webtype and webdev. Pages are checked by searching for HTML fragments.
 * between copies values such as a bundle key or job id out of one page to build the next request.
 */
package com.ibm.ive.eccomm.server.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.ive.eccomm.server.TestServer;

import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * Job: the bundles through BundleAdminServlet: list, show one with its specification and
 * resources, enable/disable, delete; a push install that the station's queue then shows; a developer's
 * registered bundles (DeveloperServlet); implementation types list, upload, export.
 */
public class BundleAdminServletTest {

	/**
	 * The Import-Package and Export-Package headers give ShowBundleSpecification one package
	 * import and one export to list. The final blank line ends the manifest's main section.
	 */
	static byte[] jar(String name, String version) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(b);
		zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
		zip.write(("Manifest-Version: 1.0\nBundle-Name: " + name + "\nBundle-Version: " + version + "\nBundle-Description: web bundle\n"
				+ "Import-Package: org.osgi.framework\nExport-Package: web.api\n\n").getBytes());
		zip.closeEntry();
		zip.close();
		return b.toByteArray();
	}

	/**
	 * Returns the text after the first occurrence of before, up to the next after. For example,
	 * between("v=\"k1\" x", "v=\"", "\"") gives k1.
	 */
	static String between(String page, String before, String after) {
		int a = page.indexOf(before) + before.length();
		return page.substring(a, page.indexOf(after, a));
	}

	@Test
	public void bundles() throws Exception {
		Browser b = Browser.ofTestServer();
		b.login("admin", "admin");
		TestServer.register(jar("webbundle", "1.0.0"), "webbundle.jar", "admin");
		// Two versions of one name, so BundleByName lists two checkboxes. key is the value of the
		// first BundleList checkbox on that page.
		TestServer.register(jar("webbundle", "1.1.0"), "webbundle11.jar", "admin");
		String page = b.get("BundleAdminServlet?FUNCTION=AllBundle");
		assertTrue(page, page.indexOf("BundleName=webbundle\">webbundle</a>") >= 0);
		page = b.get("BundleAdminServlet?FUNCTION=BundleByName&BundleName=webbundle");
		String key = between(page, "name=\"BundleList\" value=\"", "\"");
		assertTrue(page, page.indexOf(">1.1.0</a>") >= 0 && page.indexOf("<td>Jar</td><td>YES</td>") >= 0);

		page = b.get("BundleAdminServlet?FUNCTION=ShowBundle&BundleKey=" + key);
		assertTrue(page, page.indexOf("<td>webbundle</td>") >= 0 && page.indexOf("<td>web bundle</td>") >= 0
				&& page.indexOf("value=\"ENABLED\" CHECKED> Enabled") >= 0);
		page = b.get("BundleAdminServlet?FUNCTION=ShowBundleSpecification&BundleKey=" + key);
		assertTrue(page, page.indexOf("<td>Package import</td><td>org.osgi.framework</td>") >= 0 && page.indexOf("<td>Package export</td><td>web.api</td>") >= 0);
		page = b.get("BundleAdminServlet?FUNCTION=ShowBundleResources&BundleKey=" + key);
		assertTrue(page, page.indexOf("No Resource Requirements Specified") >= 0);

		// A disabled bundle stays listed with its checkbox, but its Jar column reads NO.
		page = b.post("BundleAdminServlet", new String[] {"FUNCTION", "DisableBundleList", "BundleName", "webbundle", "BundleList", key});
		assertTrue(page, page.indexOf("value=\"" + key + "\"></td><td><a href=\"BundleAdminServlet?FUNCTION=ShowBundle&BundleKey=" + key + "\">") >= 0
				&& page.indexOf("<td>Jar</td><td>NO</td>") >= 0);
		// UpdateBundle with STATUS ENABLED switches the same key back on.
		page = b.post("BundleAdminServlet", new String[] {"FUNCTION", "UpdateBundle", "BundleKey", key, "STATUS", "ENABLED", "UPDATE", "Update"});
		assertTrue(page, page.indexOf("Bundle successfully updated.") >= 0 && page.indexOf("ENABLED") >= 0);
		page = b.post("BundleAdminServlet", new String[] {"FUNCTION", "DeleteBundle", "BundleKey", key, "DELETE", "Delete"});
		assertTrue(page, page.indexOf("Bundle successfully deleted.") >= 0);
		page = b.get("BundleAdminServlet?FUNCTION=BundleByName&BundleName=webbundle");
		// split counts the BundleList fields. After the delete, exactly one is left, the other
		// version.
		assertEquals(page, 1, page.split("name=\"BundleList\"").length - 1);
	}

	@Test
	public void pushInstall() throws Exception {
		Browser b = Browser.ofTestServer();
		b.login("admin", "admin");
		TestServer.register(jar("webpush", "2.0.0"), "webpush.jar", "admin");
		TestServer.eserver("DEVTOOLS", "<Message><Request Action=\"AddStation\" CommonName=\"admin\" Proof=\"admin\"><StationID>webstation</StationID></Request></Message>");

		// the station is connected (a session), so the job is scheduled and the station told
		String sid = TestServer.open("webstation");
		String page = b.get("BundleAdminServlet?FUNCTION=PushInstallPage");
		// The version select is named after the bundle plus $$VERSION$$. The post below reuses
		// these names: webpush ON ticks the bundle and Any picks no fixed version.
		assertTrue(page, page.indexOf("<select name=\"webpush$$VERSION$$\"><option>Any</option><option>2.0.0</option></select>") >= 0
				&& page.indexOf("name=\"StationIDs\" value=\"webstation\"") >= 0);
		page = b.post("BundleAdminServlet", new String[] {"FUNCTION", "PushInstall", "TITLE", "web job", "webpush", "ON", "webpush$$VERSION$$", "Any", "StationIDs", "webstation"});
		assertTrue(page, page.indexOf("color=\"red\">Push") < 0 && page.indexOf("PushInstall has been scheduled.") >= 0);
		page = b.get("BundleAdminServlet?FUNCTION=PushInstallJobView");
		assertTrue(page, page.indexOf("<td>web job</td><td>admin</td>") >= 0);
		// The JobID is taken from the first JobID= in the page text before the web job row.
		String job = between(page.substring(0, page.indexOf("<td>web job</td>")), "JobID=", "\"");
		page = b.get("BundleAdminServlet?FUNCTION=PushInstallTaskView&JobID=" + job);
		// The task shows no version (-) and Not Started. A queue length of 1 shows the job reached
		// webstation's queue.
		assertTrue(page, page.indexOf("<td>webpush</td><td>-</td><td>webstation</td><td>Not Started</td>") >= 0);
		assertEquals("1", TestServer.element(TestServer.eserver("QUEUE", "<Message><Request Action=\"GetQueueLength\" SessionID=\"" + sid + "\"/></Message>"), "QueueLength"));
	}

	@Test
	public void implementationTypes() throws Exception {
		Browser b = Browser.ofTestServer();
		b.login("admin", "admin");
		// The multipart post carries only a file and no FUNCTION field. Its text has bracketed
		// sections, each followed by isCompatibleWith lines.
		String page = b.upload("BundleAdminServlet", "impltypes.txt", "[webtype-arm]\nisCompatibleWith=webtype\nisCompatibleWith=java\n\n[webtype]\nisCompatibleWith=java\n".getBytes());
		assertTrue(page, page.indexOf("Impltype Configuration has been uploaded and installed") >= 0);
		page = b.get("BundleAdminServlet?FUNCTION=ListImpltypes");
		assertTrue(page, page.indexOf("Impltype=webtype-arm\">webtype-arm</a>") >= 0 && page.indexOf("Impltype=webtype\">webtype</a>") >= 0);
		// Carriage returns are removed so the pre blocks match whatever line ending the page uses.
		// One block holds webtype-arm, another webtype and java.
		page = b.get("BundleAdminServlet?FUNCTION=ImpltypeDetails&Impltype=webtype-arm").replace("\r", "");
		assertTrue(page, page.indexOf("<pre>\nwebtype-arm\n</pre>") >= 0 && page.indexOf("<pre>\nwebtype\njava\n</pre>") >= 0);
		page = b.get("BundleAdminServlet?FUNCTION=ExportImpltypeConfiguration");
		assertTrue(page, page.indexOf("[webtype-arm]") >= 0 && page.indexOf("isCompatibleWith=webtype") >= 0);
	}

	@Test
	public void developerRegisteredBundles() throws Exception {
		Browser admin = Browser.ofTestServer();
		admin.login("admin", "admin");
		// Creates user webdev with field 2 ON. That user then sees the developer link on login but
		// not the AllBundle link.
		admin.post("WebAdminServlet", new String[] {"FUNCTION", "AddUser", "USERID", "webdev", "PASSWORD", "devpw", "2", "ON"});
		// A new Browser starts with no cookie, so its session is separate from the admin's.
		Browser b = new Browser(admin.port);
		String page = b.login("webdev", "devpw");
		assertTrue(page, page.indexOf("DeveloperServlet?FUNCTION=ViewRegBundles") >= 0 && page.indexOf("FUNCTION=AllBundle") < 0);
		page = b.get("DeveloperServlet?FUNCTION=ViewRegBundles");
		// No red error text may appear on the registered-bundles page.
		assertTrue(page, page.indexOf("My registered bundles") >= 0 && page.indexOf("color=\"red\">") < 0);
		page = b.post("DeveloperServlet", new String[] {"FUNCTION", "ProcessRegBundles", "REFRESH", "Refresh"});
		assertTrue(page, page.indexOf("My registered bundles") >= 0);
		// the administration pages need administrator rights
		assertTrue(b.get("BundleAdminServlet?FUNCTION=AllBundle").indexOf("Insufficient User Privileges.") >= 0);
	}
}
