/*
 * Runs the MiniDB example in its own JVM on a database in a new temporary folder, feeding it colon
 * commands on standard input and checking what it prints. Most tests write in one session and read
 * in a later one, so the records must come back from the files on disk. Ordered :list output is
 * checked by searching for each expected line from where the previous one was found.
 */
package com.ibm.ive.examples.misc.minidb;

import static org.junit.Assert.assertTrue;

import com.ibm.ive.examples.MainRun;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import org.junit.Test;

public class MiniDBTest {

	/** The path of a database in a new temporary folder */
	private static String newDb() throws Exception {
		// MiniDB gets the base name "people"; the last test shows that it opens people.bti beside
		// it.
		return new File(Files.createTempDirectory("minidb").toFile(), "people").getPath();
	}

	/** Runs MiniDB on a database with the given input; its output */
	private static String miniDB(String db, String input) throws Exception {
		// No input delay and a 20 second limit, after which the process is killed if :exit has not
		// ended it.
		return MainRun.run(MiniDB.class.getName(), new String[] { db }, input, 0, 20000);
	}

	@Test
	public void recordsAreKeptInTheBtreeFile() throws Exception {
		String db = newDb();
		StringBuffer in = new StringBuffer();
		// enough records to split index blocks below the root
		for (int i = 0; i < 300; i++)
			in.append(":set key" + (100 + i) + " value number " + i + "\n");
		in.append(":exit\n");
		// The writing session's output is not checked; only the second JVM's reads count.
		miniDB(db, in.toString());
		String out = miniDB(db, ":get key342\n:list\n:exit\n");
		// key342 was written at i = 342 - 100 = 242, hence "value number 242".
		assertTrue(out, out.contains("Data for key342 is value number 242"));
		int first = out.indexOf("key: key100: value number 0");
		int last = out.indexOf("key: key399: value number 299");
		// All keys have three-digit numbers, so string order matches numeric order: key100 is
		// listed first and key399 last.
		assertTrue(out, first >= 0 && last > first);
	}

	@Test
	public void recordsPutInRandomOrderAreListedInOrderAfterReopening() throws Exception {
		String db = newDb();
		List<String> keys = new ArrayList<String>();
		for (int i = 0; i < 300; i++)
			keys.add("key" + i); // keys of 4 to 6 characters
		// A fixed seed gives the same insertion order on every run.
		Collections.shuffle(keys, new Random(5));
		StringBuffer in = new StringBuffer();
		for (String key : keys)
			in.append(":set " + key + " value of " + key + "\n");
		miniDB(db, in + ":exit\n");
		String out = miniDB(db, ":get key242\n:list\n:exit\n");
		assertTrue(out, out.contains("Data for key242 is value of key242"));
		// String order, not numeric: key1, key10, key100, key101 and so on, which is the order
		// :list is expected to print.
		Collections.sort(keys);
		int at = 0;
		// Each search starts where the previous key was found. A missing or out-of-order line
		// makes indexOf return -1, which also ends the loop.
		for (int i = 0; i < keys.size() && at >= 0; i++)
			at = out.indexOf("key: " + keys.get(i) + ": value of " + keys.get(i), at);
		assertTrue(out, at >= 0);
	}

	@Test
	public void recordsAddedInALaterSessionKeepTheEarlierOnes() throws Exception {
		String db = newDb();
		for (int session = 0; session < 2; session++) {
			StringBuffer in = new StringBuffer();
			for (int i = 0; i < 100; i++)
				in.append(":set key" + (100 + session * 100 + i) + " value " + i + "\n");
			miniDB(db, in + ":exit\n");
		}
		String out = miniDB(db, ":list\n:exit\n");
		int at = 0;
		for (int i = 100; i < 300 && at >= 0; i++)
			at = out.indexOf("key: key" + i + ": value " + (i % 100) + "\n", at);
		assertTrue(out, at >= 0);
	}

	@Test
	public void blankLinesAndCommandsWithoutAKeyLeaveTheSessionRunning() throws Exception {
		String db = newDb();
		// A whitespace-only line, and :get and :set without a key, come between the :set and the
		// :get key1. If any of them ended the session, key1's reply would be missing.
		String out = miniDB(db, ":set key1 one\n \t \n:get\n:set\n:get key1\n:exit\n");
		assertTrue(out, out.contains("Data for key1 is one"));
	}

	@Test
	public void aLongValueCanBeSetAgain() throws Exception {
		String db = newDb();
		StringBuffer value = new StringBuffer();
		for (int i = 0; i < 60; i++)
			value.append(" word" + i); // spans several blocks
		// Both values are set under the same key, and only the second may come back.
		String out = miniDB(db, ":set long first" + value + "\n:set long second" + value + "\n:get long\n:exit\n");
		assertTrue(out, out.contains("Data for long is second" + value));
	}

	@Test
	public void aFileThatIsNoIndexIsNotOpened() throws Exception {
		File dir = Files.createTempDirectory("minidb").toFile();
		// A file with the index's name but text content.
		Files.write(new File(dir, "people.bti").toPath(), "a text file, not an index\n".getBytes("US-ASCII"));
		String out = miniDB(new File(dir, "people").getPath(), ":exit\n");
		assertTrue(out, out.contains("Failed to open the database"));
	}
}
