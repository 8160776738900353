package com.ibm.ive.examples;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs an example's main in its own JVM (the examples call System.exit and read System.in):
 * input is written after a delay, then standard input is closed; the process is ended after
 * a time limit. Also a one-file HTTP server on 127.0.0.1 for the web clients.
 */
public class MainRun {

	public static String run(String mainClass, String[] args, String input, long inputDelayMs,
			long limitMs, String... jvmOptions) throws Exception {
		return run(System.getProperty("java.class.path"), mainClass, args, input, inputDelayMs, limitMs, jvmOptions);
	}

	public static String run(String classPath, String mainClass, String[] args, String input,
			long inputDelayMs, long limitMs, String... jvmOptions) throws Exception {
		return start(classPath, mainClass, args, input, inputDelayMs, limitMs, null, null, jvmOptions);
	}

	/**
	 * Starts the program and the client thread; once the client is done the input is written and
	 * the program is waited for until its output holds until ("" ends it at once).
	 */
	public static String runWithClient(String mainClass, String[] args, Thread client, String input, String until,
			long limitMs) throws Exception {
		return start(System.getProperty("java.class.path"), mainClass, args, input, 0, limitMs, until, client);
	}

	/**
	 * Ends the program as soon as its output holds the text until; its input stays open.
	 */
	public static String runUntil(String mainClass, String[] args, String until, long limitMs, String... jvmOptions) throws Exception {
		return start(System.getProperty("java.class.path"), mainClass, args, null, 0, limitMs, until, null, jvmOptions);
	}

	private static String start(String classPath, String mainClass, String[] args, String input,
			long inputDelayMs, long limitMs, String until, Thread client, String... jvmOptions) throws Exception {
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		cmd.add("-cp");
		cmd.add(classPath);
		// The child gets the same native library path, so native code resolves as in this JVM.
		cmd.add("-Djava.library.path=" + System.getProperty("java.library.path"));
		cmd.addAll(Arrays.asList(jvmOptions));
		cmd.add(mainClass);
		cmd.addAll(Arrays.asList(args));
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
		final Process p = pb.start();
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Drains the child's output while it runs, so it never blocks on a full pipe. out is
		// locked because the main thread reads it too.
		Thread reader = new Thread() {
			public void run() {
				try {
					InputStream in = p.getInputStream();
					byte[] b = new byte[4096];
					for (int n; (n = in.read(b)) > 0;)
						synchronized (out) {
							out.write(b, 0, n);
						}
				} catch (Exception e) {
				}
			}
		};
		reader.start();
		// The deadline counts from the start, including the client's run and the input delay.
		long end = System.currentTimeMillis() + limitMs;
		if (client != null) {
			client.start();
			// Waits at most limitMs; a client still running is not stopped.
			client.join(limitMs);
		}
		Thread.sleep(inputDelayMs);
		OutputStream stdin = p.getOutputStream();
		try {
			// With no input, standard input stays open, as runUntil needs.
			if (input != null) {
				stdin.write(input.getBytes("UTF-8"));
				stdin.close();
			}
		} catch (Exception e) {
			// the program has ended already
		}
		// Polls every 100 ms for the exit, the deadline, or the until text.
		while (p.isAlive() && System.currentTimeMillis() < end) {
			if (until != null)
				synchronized (out) {
					if (out.toString("UTF-8").contains(until))
						break;
				}
			p.waitFor(100, TimeUnit.MILLISECONDS);
		}
		if (p.isAlive())
			p.destroyForcibly().waitFor();
		reader.join(2000);
		synchronized (out) {
			return out.toString("UTF-8");
		}
	}

	/**
	 * The port is released before returning, so another process could take it in between.
	 */
	public static int freePort() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	/**
	 * Serves the file to every request, HTTP/1.0 style (the connection is closed after the reply).
	 * Returns the port; the server thread is a daemon.
	 */
	public static int serve(final File file) throws Exception {
		final byte[] body = Files.readAllBytes(file.toPath());
		// Listens only on loopback, with a backlog of 5.
		final ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread() {
			public void run() {
				try {
					while (true) {
						Socket s = server.accept();
						InputStream in = s.getInputStream();
						// read the request up to the empty line
						String tail = "";
						for (int c; (c = in.read()) >= 0;) {
							tail = tail + (char) c;
							if (tail.length() > 4)
								tail = tail.substring(1);
							if (tail.endsWith("\r\n\r\n") || tail.endsWith("\n\n"))
								break;
						}
						OutputStream o = s.getOutputStream();
						o.write(("HTTP/1.0 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes("US-ASCII"));
						o.write(body);
						s.close();
					}
				} catch (Exception e) {
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return server.getLocalPort();
	}
}
