package com.ibm.ive.eccomm.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Starts the server once per test JVM as its start joins it: ServerStartup with a copy of the
 * shipped home (001_server/home) in a temporary folder and a free port on 127.0.0.1.
 */
public class TestServer {
	/**
	 * A non-null value means the server answers. It is set only after the port accepts a
	 * connection.
	 */
	private static File home;
	private static int port;
	/** The port the STOCKS application reads its quotes from (framework.properties quoteport). */
	public static int quotePort;

	/**
	 * Synchronized, so concurrent callers start one server. Reentrant, so the eserver call inside
	 * start does not block.
	 */
	public static synchronized File start() throws Exception {
		if (home != null)
			return home;
		File h = File.createTempFile("smfhome", "");
		h.delete();
		copy(new File("001_server/home"), h);
		// the application catalogue names one registered bundle and one that is not
		FileOutputStream apps = new FileOutputStream(new File(h, "resources/applications.txt"), true);
		apps.write("hello\nabsent\n".getBytes());
		apps.close();
		// Two ports are taken from the system and released: one for the server, one for the quote
		// service.
		ServerSocket s = new ServerSocket(0);
		final int p = s.getLocalPort();
		s.close();
		s = new ServerSocket(0);
		quotePort = s.getLocalPort();
		s.close();
		FileOutputStream framework = new FileOutputStream(new File(h, "resources/properties/framework.properties"), true);
		framework.write(("\nquoteport=" + quotePort + "\n").getBytes());
		framework.close();
		System.setProperty("sun.servlet.http.host", "127.0.0.1");
		// ServerStartup is in the default package, which a named package cannot import, so main is
		// reached by reflection.
		final Method main = Class.forName("ServerStartup").getMethod("main", new Class[] {String[].class});
		main.setAccessible(true);
		final String[] args = {"SERVERHOME=" + h.getAbsolutePath(), "PORT=" + p};
		Thread t = new Thread() {
			public void run() {
				try {
					main.invoke(null, new Object[] {args});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// A daemon thread, so the test JVM can exit while the server keeps running.
		t.setDaemon(true);
		t.start();
		// Up to 100 tries, 100 ms apart, about 10 s.
		for (int i = 0; i < 100; i++) {
			try {
				new Socket("127.0.0.1", p).close();
				// port and home are set before eserver, which calls start again. If home were
				// still null, that call would recurse.
				port = p;
				home = h;
				// the first request to EServer initializes the framework from the settings
				eserver("ADMIN", "<Message></Message>");
				return home;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		throw new Exception("server did not start");
	}

	/** POSTs a body to /servlet/<path>; returns the HTTP status and the reply text. */
	public static Object[] post(String path, byte[] body, String contentType) throws Exception {
		start();
		return post(port, path, body, contentType);
	}

	/** POSTs a body to /servlet/<path> of the server on a port. */
	public static Object[] post(int port, String path, byte[] body, String contentType) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/servlet/" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", contentType);
		OutputStream out = c.getOutputStream();
		out.write(body);
		out.close();
		int code = c.getResponseCode();
		// For status 400 and above, getInputStream throws, so the error stream is read instead.
		// That stream can be null.
		InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				b.write(buf, 0, n);
			in.close();
		}
		// [0] is the HTTP status as an Integer; [1] is the reply bytes, possibly empty.
		return new Object[] {new Integer(code), b.toByteArray()};
	}

	/** POSTs an XML request to EServer's application; returns the reply text. */
	public static String eserver(String app, String xml) throws Exception {
		start();
		return eserver(port, app, xml);
	}

	public static String eserver(int port, String app, String xml) throws Exception {
		// The request is encoded as UTF-8, and the reply is decoded as UTF-8.
		return new String((byte[]) post(port, "com.ibm.ive.eccomm.server.EServer/" + app, xml.getBytes("UTF-8"), "text/xml")[1], "UTF-8");
	}

	/** A bundle jar holding one manifest entry (META-INF/MANIFEST.MF or META-INF/SYSTEMBUNDLE.MF). */
	public static byte[] bundle(String entry, String name, String version) throws Exception {
		return bundle(entry, name, version, "");
	}

	/** A bundle jar whose manifest also has the given header lines (each ending in \n). */
	public static byte[] bundle(String entry, String name, String version, String headers) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(b);
		zip.putNextEntry(new ZipEntry(entry));
		// The manifest ends with an empty line after the last header.
		zip.write(("Manifest-Version: 1.0\nBundle-Name: " + name + "\nBundle-Version: " + version
				+ "\nBundle-Description: " + name + " bundle\n" + headers + "\n").getBytes());
		zip.closeEntry();
		zip.close();
		return b.toByteArray();
	}

	/** Uploads a bundle to DevAdminServlet (FUNCTION=RegisterBundle); returns its STATUS=/REASON= reply. */
	public static String register(byte[] jar, String fileName, String password) throws Exception {
		start();
		return register(port, jar, fileName, password);
	}

	public static String register(int port, byte[] jar, String fileName, String password) throws Exception {
		String boundary = "----smfboundary";
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// One part, named file; the closing boundary ends with "--".
		b.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes());
		b.write(jar);
		b.write(("\r\n--" + boundary + "--\r\n").getBytes());
		// The password travels in the query string, with UserID fixed to admin.
		return new String((byte[]) post(port, "com.ibm.ive.eccomm.server.impl.dev.DevAdminServlet?UserID=admin&Passcode=" + password,
				b.toByteArray(), "multipart/form-data; boundary=" + boundary)[1], "UTF-8");
	}

	/** Registers the system bundle the client states of the tests name (system 1.0.0). */
	public static void registerSystemBundle() throws Exception {
		register(bundle("META-INF/SYSTEMBUNDLE.MF", "system", "1.0.0"), "system.jar", "admin");
	}

	/** The text of the first <tag>..</tag> of a reply, or null. */
	public static String element(String reply, String tag) {
		int a = reply.indexOf("<" + tag + ">");
		int b = reply.indexOf("</" + tag + ">");
		// a + tag.length() + 2 skips "<tag>", e.g. 5 characters for "URI". Only the first pair
		// counts, and null is returned if either tag is missing.
		return (a < 0 || b < a) ? null : reply.substring(a + tag.length() + 2, b);
	}

	/** Opens a session for the shipped user and station; returns the session id. */
	public static String open() throws Exception {
		start();
		return open(port);
	}

	public static String open(int port) throws Exception {
		return element(eserver(port, "ADMIN", "<Message><Request Action=\"Open\"><ContactURL>http://127.0.0.1:8081/client</ContactURL>"
				+ "<CommonName>admin</CommonName><StationID>station1</StationID><Proof>admin</Proof></Request></Message>"), "SessionID");
	}

	/** Opens a session for the shipped user and a station, with a ContactURL nothing answers; returns the session id. */
	public static String open(String stationId) throws Exception {
		// Port 1 answers nothing, so any push to this contact fails and jobs wait for the queue.
		return element(eserver("ADMIN", "<Message><Request Action=\"Open\"><ContactURL>http://127.0.0.1:1/</ContactURL>"
				+ "<CommonName>admin</CommonName><StationID>" + stationId + "</StationID><Proof>admin</Proof></Request></Message>"), "SessionID");
	}

	/** A port nothing listens on now. */
	public static int freePort() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int p = s.getLocalPort();
		s.close();
		return p;
	}

	/** Waits until something listens on the port. */
	public static void await(int p) throws Exception {
		// Up to 150 tries, 100 ms apart, about 15 s.
		for (int i = 0; i < 150; i++) {
			try {
				new Socket("127.0.0.1", p).close();
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		throw new Exception("server did not start");
	}

	/**
	 * Recursive. Existing files at the target are overwritten.
	 */
	static void copy(File from, File to) throws Exception {
		if (from.isDirectory()) {
			to.mkdirs();
			String[] names = from.list();
			for (int i = 0; i < names.length; i++)
				copy(new File(from, names[i]), new File(to, names[i]));
		} else {
			FileInputStream in = new FileInputStream(from);
			FileOutputStream out = new FileOutputStream(to);
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			in.close();
			out.close();
		}
	}
}
