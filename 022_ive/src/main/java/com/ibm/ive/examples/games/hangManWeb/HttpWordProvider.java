package com.ibm.ive.examples.games.hangManWeb;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Vector;

public class HttpWordProvider extends SimpleWordProvider {
	private String url;
	private String server;
	private int port;
	private String document;

	/**
	 * Marks only ASCII letters as allowed; checkWord treats any character at or beyond 128 as not
	 * allowed.
	 */
	private static boolean[] goodChars = new boolean[128];
	static {
		for (int c = 'a'; c <= 'z'; c++) {
			goodChars[c] = true;
		}
		for (int c = 'A'; c <= 'Z'; c++) {
			goodChars[c] = true;
		}
	}

	private int minLength = 4;

	public HttpWordProvider(String url) {
		setURL(url);
		setWords(null);
	}

	protected boolean checkWord(String word) {
		if (word.length() < getMinLength()) {
			return false;
		}
		for (int i = 0; i < word.length(); i++) {
			int c = word.charAt(i);
			if (!(c < goodChars.length && goodChars[c])) {
				return false;
			}
		}
		return true;
	}
	
	protected String[] extractWords(InputStream in) {
		HttpParser parser = new HttpParser(in);
		Vector words = new Vector();
		String word;

		while ((word = parser.nextWord()) != null) {
			if (checkWord(word)) {
				words.addElement(word);
			}
			// A dot prints after each token read while the kept count is a multiple of ten, zero
			// included.
			if (words.size() % 10 == 0) {
				System.out.print(".");
				System.out.flush();
			}
		}
		System.out.println();

		String[] array = new String[words.size()];
		words.copyInto(array);

		return array;
	}

	protected void fetchWords() {
		Socket sock = null;

		// Cleared first so that any failure below leaves the list null rather than stale.
		setWords(null);

		StringBuffer buf = new StringBuffer();
		try {
			sock = new Socket(getServer(), getPort());
			sock.setSoTimeout(30000);
			OutputStream out = sock.getOutputStream();
			// No headers are sent; the reply's headers are skipped anyway, since the parser waits
			// for the <html> tag.
			out.write(("GET" + " " + "/" + getDocument() + " HTTP/1.0\r\n\r\n").getBytes());

			InputStream in = sock.getInputStream();

			setWords(extractWords(in));
		}
		catch (UnknownHostException e) {
			System.out.println(e.getClass().toString() + ": " + e.getMessage());
		}
		catch (IOException e) {
			System.out.println(e.getClass().toString() + ": " + e.getMessage());
		}
		finally {
			try {
				if (sock != null) {
					sock.close();
				}
			}
			catch (IOException e) {
			}
		}

	}

	protected String getDocument() {
		return document;
	}

	public int getMinLength() {
		return minLength;
	}

	protected int getPort() {
		return port;
	}

	protected String getServer() {
		return server;
	}

	public String getURL() {
		return url;
	}

	public String[] getWords() {
		// While the list is null, including after a failed fetch, each call tries the network
		// again.
		if (super.getWords() == null) {
			fetchWords();
		}
		return super.getWords();
	}

	/**
	 * After the seven-character prefix, host:8080/a/b splits into server host, port 8080 and
	 * document a/b; with no colon the port is 80, an empty host becomes localhost, and a
	 * non-numeric port throws IllegalArgumentException.
	 */
	protected void parseURL(String url) {
		try {
			if (!url.startsWith("http://")) {
				throw new IllegalArgumentException("only http:// urls are supported");
			}

			int slashIndex = url.indexOf('/', 7);
			if (slashIndex < 0) {
				slashIndex = url.length();
			}

			String server = url.substring(7, slashIndex);
			if (server.length() == 0) {
				server = "localhost";
			}

			int colonIndex = server.indexOf(':', 0);
			if (colonIndex >= 0) {
				String port = server.substring(colonIndex + 1);
				try {
					setPort(Integer.parseInt(port));
				}
				catch (NumberFormatException e) {
					throw new IllegalArgumentException("Invalid port: " + port);
				}

				setServer(server.substring(0, colonIndex));
			}
			else {
				setPort(80);
				setServer(server);
			}

			if (slashIndex < url.length()) {
				setDocument(url.substring(slashIndex + 1));
			}
			else {
				setDocument("");
			}
		}
		catch (StringIndexOutOfBoundsException e) {
			throw new IllegalArgumentException("expecting more from url: " + url);
		}
	}

	protected void setDocument(String newValue) {
		document = newValue;
	}

	public void setMinLength(int newValue) {
		minLength = newValue;
	}

	protected void setPort(int newValue) {
		port = newValue;
	}

	protected void setServer(String newValue) {
		server = newValue;
	}

	protected void setURL(String newValue) {
		url = newValue;
		parseURL(url);
	}
}
