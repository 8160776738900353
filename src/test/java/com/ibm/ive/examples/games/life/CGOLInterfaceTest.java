/*
 * Starts the Game of Life web server on a free port through MainRun.runWithClient, while a client
 * thread fetches the start page, the next-generation view and a board-size form with an empty rows
 * field. After the run it checks that each page answered 200 and that the start page holds the
 * current-generation frame.
 */
package com.ibm.ive.examples.games.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.ive.examples.MainRun;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import org.junit.Test;

public class CGOLInterfaceTest {

	/**
	 * Retries a refused connection every 200 ms while the server starts, giving up once i passes
	 * 50, so after 52 tries. It returns the response code, a space and the body, read one byte per
	 * character as ISO-8859-1.
	 */
	static String get(String url) throws Exception {
		for (int i = 0;; i++) {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				InputStream in = c.getInputStream();
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				for (int n; (n = in.read()) >= 0;)
					b.write(n);
				in.close();
				return c.getResponseCode() + " " + b.toString("ISO-8859-1");
			} catch (java.net.ConnectException e) {
				if (i > 50)
					throw e;
				Thread.sleep(200);
			}
		}
	}

	@Test
	public void servesTheGamePagesOnTheGivenPort() throws Exception {
		final int port = MainRun.freePort();
		final String[] pages = new String[3];
		// Any failure is written into pages[0], so the first assertion prints it.
		Thread client = new Thread() {
			public void run() {
				try {
					pages[0] = get("http://127.0.0.1:" + port + "/");
					pages[1] = get("http://127.0.0.1:" + port + "/view/nextGeneration");
					// a board size form sent with an empty field keeps the board
					pages[2] = get("http://127.0.0.1:" + port + "/control/setBoardSize?rows=&cols=5");
				} catch (Exception e) {
					pages[0] = e.toString();
				}
			}
		};
		// the server runs until it is stopped
		MainRun.runWithClient(CGOLInterface.class.getName(), new String[] { "" + port }, client, "", "", 20000);
		assertTrue(pages[0], pages[0].startsWith("200 "));
		assertTrue(pages[0], pages[0].contains("<FRAME SRC=\"/view/currentGeneration\""));
		assertTrue(pages[1], pages[1].startsWith("200 "));
		assertTrue(pages[0], pages[2] != null && pages[2].startsWith("200 "));
	}
}
