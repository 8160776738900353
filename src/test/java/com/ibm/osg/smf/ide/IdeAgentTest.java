/*
 * Starts a framework with the listed bundles and points the IDE agent at a free port. The test
 * then sends XML requests over HTTP/1.0 POST on fresh sockets and checks the replies. It ends by
 * calling the _memory console command through a proxy CommandInterpreter. request depends on port,
 * which the test sets before its first request.
 */
package com.ibm.osg.smf.ide;

import static org.junit.Assert.assertTrue;

import com.ibm.ive.eccomm.client.BundleHost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.Socket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.osgi.service.log.LogService;

/**
 * Job: the IDE agent answers the IDE on its port (ListBundles, BundleDetails, InstallBundle,
 * GetLog); the memory space console commands are registered and report that the VM has none.
 */
public class IdeAgentTest {
	BundleHost host = new BundleHost();
	/**
	 * This is set by the test before any call to request.
	 */
	int port;

	@After
	public void stop() throws Exception {
		host.stop();
	}

	/** Sends one request to the agent; @return the reply's XML */
	String request(String action, String body) throws Exception {
		// Content-Length is taken from msg.length(), which counts chars. It equals the UTF-8 byte
		// count only while the message is ASCII.
		String msg = "<Message Version=\"1.0\"><Request Action=\"" + action + "\">" + body + "</Request></Message>";
		Socket s = new Socket("127.0.0.1", port);
		try {
			OutputStream out = s.getOutputStream();
			out.write(("POST / HTTP/1.0\r\nContent-Length: " + msg.length() + "\r\n\r\n" + msg).getBytes("UTF-8"));
			out.flush();
			InputStream in = s.getInputStream();
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			int length = -1;
			int c;
			// Reads one byte at a time. Until the blank line that ends the headers appears, the
			// whole buffer is decoded on each byte. Then Content-Length is parsed and the buffer
			// is reset, so from that point it holds only the body. The loop stops once the body
			// has that many bytes, or when the stream ends.
			while ((c = in.read()) != -1) {
				b.write(c);
				String head = b.toString("UTF-8");
				if (length < 0 && head.endsWith("\r\n\r\n")) {
					Matcher m = Pattern.compile("Content-Length: (\\d+)").matcher(head);
					// The result of find is not checked. The header must contain Content-Length,
					// or group throws.
					m.find();
					length = Integer.parseInt(m.group(1));
					b.reset();
				}
				if (length >= 0 && b.size() == length)
					break;
			}
			return b.toString("UTF-8");
		} finally {
			s.close();
		}
	}

	@Test
	public void answersTheIde() throws Exception {
		port = BundleHost.freePort();
		Map props = new HashMap();
		props.put("com.ibm.osg.smf.ide.port", String.valueOf(port));
		File dir = Files.createTempDirectory("host").toFile();
		host.start(dir, props, new String[] {"smf", "eccomm", "vmadmin", "resmanconsole", "ide"});
		Object log = host.awaitService("org.osgi.service.log.LogService");
		// A known warning is logged so that GetLog has an entry to look for.
		BundleHost.call(log, "log", Integer.valueOf(LogService.LOG_WARNING), "agent test entry");

		String bundles = request("ListBundles", "");
		assertTrue(bundles, bundles.contains("<Reply Status=\"0\"") && bundles.contains("<Name>IdeAgent</Name>"));

		String location = BundleHost.jar("prefs").toURI().toString();
		String installed = request("InstallBundle", "<Name>" + location + "</Name>");
		assertTrue(installed, installed.contains("<Reply Status=\"0\""));
		bundles = request("ListBundles", "");
		// After the install, the listing must show some Id and State followed by the location. The
		// location is quoted so its characters match literally.
		Matcher m = Pattern.compile("<Id>(\\d+)</Id><State>\\d+</State><Location>" + Pattern.quote(location)).matcher(bundles);
		assertTrue(bundles, m.find());

		// The details of bundle 0 must list StartLevel among its registered services.
		String details = request("BundleDetails", "<Id>0</Id>");
		assertTrue(details, details.contains("<RegisteredServices>") && details.contains("org.osgi.service.startlevel.StartLevel"));

		String entries = request("GetLog", "");
		assertTrue(entries, entries.contains("agent test entry"));

		Object provider = host.service("com.ibm.osg.smf.console.CommandProvider");
		// The interface is loaded through the provider's class loader, so the proxy implements the
		// same CommandInterpreter class that the provider sees.
		Class type = provider.getClass().getClassLoader().loadClass("com.ibm.osg.smf.console.CommandInterpreter");
		final StringBuffer out = new StringBuffer();
		Object ci = Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] a) {
				// Each print call records its first argument as one line. Every call answers null.
				if (method.getName().startsWith("print") && a != null)
					out.append(a[0]).append('\n');
				return null;
			}
		});
		BundleHost.call(provider, "_memory", ci);
		assertTrue(out.toString(), out.toString().startsWith("Memory spaces are not supported."));
	}
}
