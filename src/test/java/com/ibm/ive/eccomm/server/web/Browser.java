package com.ibm.ive.eccomm.server.web;

import com.ibm.ive.eccomm.server.TestServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * A browser of the administration pages: keeps the session cookie the server sets and sends
 * forms as a browser does (POST application/x-www-form-urlencoded, or multipart for an upload).
 */
public class Browser {
	final int port;
	String cookie = null;
	/** The HTTP status of the last request. */
	int status;

	public Browser(int port) {
		this.port = port;
	}

	/** A browser of the test server (TestServer, started when needed). */
	public static Browser ofTestServer() throws Exception {
		TestServer.start();
		// TestServer.port is private, so it is read by reflection after start has set it.
		Field f = TestServer.class.getDeclaredField("port");
		f.setAccessible(true);
		return new Browser(((Integer) f.get(null)).intValue());
	}

	/** GETs /servlet/<path>; returns the page. */
	public String get(String path) throws Exception {
		// Decoded as ISO-8859-1, so every byte maps to one character.
		return new String(request(path, null, null), "ISO-8859-1");
	}

	/** POSTs a form of name, value pairs to /servlet/<path>; returns the page. */
	public String post(String path, String[] form) throws Exception {
		StringBuffer b = new StringBuffer();
		// form alternates names (even index) and values (odd index). An odd length throws. E.g.
		// {"UserID", "a b"} gives "UserID=a+b".
		for (int i = 0; i < form.length; i += 2)
			b.append(i == 0 ? "" : "&").append(URLEncoder.encode(form[i], "UTF-8")).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		return new String(request(path, b.toString().getBytes("UTF-8"), "application/x-www-form-urlencoded"), "ISO-8859-1");
	}

	/** POSTs a file field (name "file") as multipart/form-data. */
	public String upload(String path, String fileName, byte[] data) throws Exception {
		String boundary = "----webadminboundary";
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes());
		b.write(data);
		b.write(("\r\n--" + boundary + "--\r\n").getBytes());
		return new String(request(path, b.toByteArray(), "multipart/form-data; boundary=" + boundary), "ISO-8859-1");
	}

	public byte[] request(String path, byte[] body, String contentType) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/servlet/" + path).openConnection();
		// Sends back the cookie the server last set, which keeps the login session.
		if (cookie != null)
			c.setRequestProperty("Cookie", cookie);
		// A null body means a GET.
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", contentType);
			OutputStream out = c.getOutputStream();
			out.write(body);
			out.close();
		}
		status = c.getResponseCode();
		String set = c.getHeaderField("Set-Cookie");
		if (set != null)
			cookie = set.substring(0, set.indexOf(';') < 0 ? set.length() : set.indexOf(';'));
		InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				b.write(buf, 0, n);
			in.close();
		}
		return b.toByteArray();
	}

	/** Copies a folder (the shipped server home) */
	static void copy(java.io.File from, java.io.File to) throws Exception {
		if (from.isDirectory()) {
			to.mkdirs();
			String[] names = from.list();
			for (int i = 0; i < names.length; i++)
				copy(new java.io.File(from, names[i]), new java.io.File(to, names[i]));
		} else {
			// Files.copy fails if the target file already exists.
			java.nio.file.Files.copy(from.toPath(), to.toPath());
		}
	}

	/** Opens the welcome page and logs in; returns the page the login answers. */
	public String login(String user, String password) throws Exception {
		get("Login");
		// The welcome page is fetched first, so a cookie it sets goes along with the login form.
		return post("LoginWeb", new String[] {"UserID", user, "Passcode", password});
	}
}
