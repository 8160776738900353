/*
 * Starts the class-loading HTTP server example in its own JVM through MainRun.runWithClient, with
 * a client thread that fetches paths under /cp/ using the example's own HttpRequest and
 * HttpResponse classes. The client puts what it gets into final arrays, and the test reads them
 * after runWithClient returns. The newline written as input once the client is done stops the
 * server, and the run ends when the "Server stopped." line appears. One test checks the replies
 * for a class that exists and one that does not; the other times a 404 on a connection the server
 * keeps open.
 */
package com.ibm.ive.examples.clhttp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNoException;

import com.ibm.ive.examples.MainRun;
import java.net.InetAddress;
import java.net.Socket;
import org.junit.Test;

public class ClassLoadingHttpServerTest {

	/** Asks with the example's own request and response classes. */
	static HttpResponse get(String host, int port, String uri) throws Exception {
		Socket s = null;
		// Retries while the server JVM is still starting: up to 52 attempts 200 ms apart (about
		// ten seconds), after which the ConnectException is rethrown.
		for (int i = 0; s == null; i++) {
			try {
				s = new Socket(host, port);
			} catch (java.net.ConnectException e) {
				if (i > 50)
					throw e;
				Thread.sleep(200);
			}
		}
		// Only the uri is set; every other request field keeps whatever a new HttpRequest starts
		// with.
		HttpRequest request = new HttpRequest();
		request.uri = uri;
		request.write(s.getOutputStream());
		HttpResponse response = new HttpResponse();
		response.read(s.getInputStream());
		s.close();
		return response;
	}

	/** The server listens on the address of this machine's name. */
	private static String serverAddress() {
		String address = null;
		try {
			address = InetAddress.getLocalHost().getHostAddress();
		} catch (java.net.UnknownHostException e) {
			// assumeNoException skips the test rather than failing it, so a null address never
			// reaches the callers.
			assumeNoException("this machine's name has no address", e);
		}
		return address;
	}

	@Test
	public void servesTheClassesOfItsClassPath() throws Exception {
		final int port = MainRun.freePort();
		final String host = serverAddress();
		// Filled by the client thread: slot 0 for the existing class, slot 1 for the missing one.
		// If the client throws, a slot stays null and the assertions below fail.
		final Object[] replies = new Object[2];
		Thread client = new Thread() {
			public void run() {
				try {
					// The server JVM runs on the same class path as this test, so this class file
					// can be found there.
					replies[0] = get(host, port, "/cp/com/ibm/ive/examples/clhttp/HttpHeader.class");
					replies[1] = get(host, port, "/cp/no/such/Thing.class");
				} catch (Exception e) {
				}
			}
		};
		// Enter stops the server
		String out = MainRun.runWithClient(ClassLoadingHttpServer.class.getName(), new String[] { "-port:" + port }, client, "\n", "Server stopped.", 20000);
		assertTrue(out, out.contains("Server stopped."));
		HttpResponse found = (HttpResponse) replies[0];
		assertEquals("200", found.returnCode);
		assertEquals("application/octet-stream", found.headerValue("content-type"));
		byte[] magic = new byte[4];
		System.arraycopy(found.content, 0, magic, 0, 4);
		// Every class file starts with 0xCAFEBABE, so these bytes show that the body is the class
		// itself.
		assertArrayEquals(new byte[] { (byte) 0xca, (byte) 0xfe, (byte) 0xba, (byte) 0xbe }, magic);
		assertEquals("404", ((HttpResponse) replies[1]).returnCode);
	}

	@Test
	public void anEmptyReplyOnAPersistentConnectionIsReadAtOnce() throws Exception {
		final int port = MainRun.freePort();
		final String host = serverAddress();
		// Stays -1 unless the client got a 404; otherwise it holds the elapsed milliseconds.
		final long[] took = { -1 };
		Thread client = new Thread() {
			public void run() {
				try {
					long start = System.currentTimeMillis();
					// the 404 declares Content-Length 0 and the server keeps the connection open
					if ("404".equals(get(host, port, "/cp/no/such/Thing.class").returnCode))
						took[0] = System.currentTimeMillis() - start;
				} catch (Exception e) {
				}
			}
		};
		MainRun.runWithClient(ClassLoadingHttpServer.class.getName(), new String[] { "-port:" + port, "-persistent" }, client, "\n", "Server stopped.", 20000);
		// Under 5 seconds means the empty body was taken from its Content-Length without waiting
		// for the connection to close. A -1 also fails.
		assertTrue("took " + took[0] + " ms", took[0] >= 0 && took[0] < 5000);
	}
}
