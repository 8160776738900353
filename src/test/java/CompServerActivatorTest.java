import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.ive.eccomm.client.BundleHost;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/**
 * Job: the component server bundle publishes the server's servlets into the HttpService under
 * /smf, and the device session of the server works through it: the device bundles of the same
 * framework log on to it.
 */
public class CompServerActivatorTest {
	BundleHost host = new BundleHost();

	@After
	public void stop() throws Exception {
		// The cookie handler and the system properties are JVM-wide; they are cleared so the next
		// test's framework does not inherit them.
		CookieHandler.setDefault(null);
		System.clearProperty("com.ibm.ive.eccomm.server.home");
		System.clearProperty("com.ibm.ive.eccomm.server.context.names");
		host.stop();
	}

	static void copy(File from, File to) throws Exception {
		if (from.isDirectory()) {
			to.mkdirs();
			String[] names = from.list();
			for (int i = 0; i < names.length; i++)
				copy(new File(from, names[i]), new File(to, names[i]));
			return;
		}
		InputStream in = new FileInputStream(from);
		OutputStream out = new FileOutputStream(to);
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0)
			out.write(b, 0, n);
		in.close();
		out.close();
	}

	/** a framework folder holding a copy of the server home, which the property names */
	private static File hostWithServerHome() throws Exception {
		File dir = Files.createTempDirectory("host").toFile();
		File home = new File(dir, "home");
		// The server works on a copy so the tracked 001_server/home stays unchanged; the relative
		// path assumes the project base as the working directory.
		copy(new File("001_server/home"), home);
		// Must be set before host.start so the server finds its home.
		System.setProperty("com.ibm.ive.eccomm.server.home", home.getAbsolutePath());
		return dir;
	}

	@Test
	public void deviceSessionThroughPublishedServer() throws Exception {
		File dir = hostWithServerHome();
		int port = BundleHost.freePort();
		Map props = new HashMap();
		props.put("org.osgi.service.http.port", String.valueOf(port));
		// The device points at the framework's own HTTP port, so it logs on to the server in the
		// same framework.
		props.put("com.ibm.osg.smf.bd.server", "127.0.0.1:" + port);
		props.put("com.ibm.osg.smf.bd.server.webappname", "/smf");
		props.put("com.ibm.osg.smf.bd.initialUser", "admin");
		props.put("com.ibm.osg.smf.bd.initialUserPassword", "admin");
		props.put("com.ibm.osg.smf.stationid", "station1");
		host.start(dir, props, new String[] {"compserver", "smf", "eccomm", "session", "autologon"});

		String reply = host.awaitGet("/smf/EServer/ADMIN");
		Object framework = host.awaitService("com.ibm.ive.eccomm.service.framework.IveSMFService");
		Object ref = null;
		// Polls up to 100 times, 100 ms apart, giving the device about ten seconds to log on; the
		// reply is shown if it never does.
		for (int i = 0; i < 100 && ref == null; i++) {
			ref = BundleHost.call(framework, "getSessionReference");
			Thread.sleep(100);
		}
		assertTrue(reply, ref != null);
		Object sessions = host.service("com.ibm.ive.eccomm.service.session.SessionService");
		Object session = BundleHost.call(sessions, "getSession", BundleHost.call(sessions, "getSessionReference",
				"http://127.0.0.1:" + port + "/smf/EServer/ADMIN", "admin"));
		assertTrue(new String((byte[])BundleHost.call(session, "getKey")).length() > 0);

		// the browser pages answer under /smf as under /servlet: the welcome page sets the cookie, the log-in gives the menu
		CookieHandler.setDefault(new CookieManager());
		assertTrue(host.get("/smf").indexOf("LoginWeb") >= 0);
		String menu = post("/smf/LoginWeb", "UserID=admin&Passcode=admin");
		assertTrue(menu, menu.indexOf("Main menu") >= 0 && menu.indexOf("WebAdminServlet?FUNCTION=AllUser") >= 0);
	}

	/** @return the reply of a POST of an XML message to a path of the HTTP service */
	String post(String path, String message) throws Exception {
		HttpURLConnection c = (HttpURLConnection)new URL("http://127.0.0.1:" + host.httpPort + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(message.getBytes());
		// For 4xx and 5xx the error body is returned instead of an exception; a missing body gives
		// "".
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		// "\A" makes the whole stream one token; an empty body makes next() throw
		// NoSuchElementException.
		return in == null ? "" : new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	public void secondContextServesTheServerLikeTheFirst() throws Exception {
		File dir = hostWithServerHome();
		System.setProperty("com.ibm.ive.eccomm.server.context.names", "/smf, /smf2");
		// No device bundles here; only the server is published, under both contexts.
		host.start(dir, null, new String[] {"compserver"});

		host.awaitGet("/smf/EServer/ADMIN");
		String close = "<Message><Request Action=\"Close\" SessionID=\"none\"/></Message>";
		String first = post("/smf/EServer/ADMIN", close);
		assertTrue(first, first.indexOf("<Reply") >= 0);
		// The same request must give an identical reply under both context names.
		assertEquals(first, post("/smf2/EServer/ADMIN", close));
	}
}
