package com.ibm.ive.examples.web;

import static org.junit.Assert.assertTrue;

import com.ibm.ive.examples.MainRun;
import java.io.File;
import org.junit.Test;

/**
 * The web clients read from a server on this machine (the data of 022_ive/www served on 127.0.0.1).
 */
public class WebClientsTest {

	private static final File WWW = new File("022_ive/www");

	@Test
	public void nandoNewsShowsAStoryOfASection() throws Exception {
		int port = MainRun.serve(new File(WWW, "nt/newswatcher/data/newsticker.txt"));
		String out = MainRun.run(NandoNews.class.getName(), new String[0], "2\n1\n\nr\nq\n", 0, 20000,
				"-Dnandonews.server=127.0.0.1", "-Dnandonews.port=" + port);
		assertTrue(out, out.contains("\t2) Weather"));
		assertTrue(out, out.contains("Section: Weather"));
		assertTrue(out, out.contains("Clear skies are expected"));
	}

	@Test
	public void stockTickerPrintsTheQuotes() throws Exception {
		int port = MainRun.serve(new File(WWW, "d/quotes.csv"));
		// the ticker polls until Enter; it is ended once the first table is out
		String out = MainRun.runUntil(StockTicker.class.getName(), new String[] { "ibm", "msft" }, "MSFT    25.80", 20000,
				"-Dstockticker.server=127.0.0.1", "-Dstockticker.port=" + port);
		assertTrue(out, out.contains("IBM     84.50     +0.75    85.10    83.60"));
		assertTrue(out, out.contains("MSFT    25.80"));
	}

	@Test
	public void hangManPlaysWithWordsFromAPage() throws Exception {
		int port = MainRun.serve(new File(WWW, "words.html"));
		StringBuffer in = new StringBuffer();
		String letters = "etaoinshrdlcumwfgypbvkjxqz";
		for (int i = 0; i < letters.length(); i++)
			in.append(letters.charAt(i)).append('\n');
		in.append("quit\n");
		String out = MainRun.run("com.ibm.ive.examples.games.hangManWeb.HangMan",
				new String[] { "http://127.0.0.1:" + port + "/words.html" }, in.toString(), 0, 20000);
		assertTrue(out, out.contains("Congratulations!  You Win!") || out.contains("You lose."));
		// a server that can't be reached leaves no words: the game ends as with a used-up list
		out = MainRun.run("com.ibm.ive.examples.games.hangManWeb.HangMan",
				new String[] { "http://127.0.0.1:" + MainRun.freePort() + "/words.html" }, "quit\n", 0, 20000);
		assertTrue(out, out.contains("No more words!"));
	}
}
