/*
 * Runs the two profiler example mains with the events property set to a temporary file, then reads
 * back the lines written. The property is removed in a finally block. The file is deleted before
 * each run, so each count covers one run only.
 */
package com.ibm.ive.profiler.runtime.examples;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The profiler examples emit their user events through TargetProfiling to the j9prf stand-in. */
public class ProfilerTargetTestTest {

	private static List readEvents(File file) throws Exception {
		List lines = new ArrayList();
		BufferedReader in = new BufferedReader(new FileReader(file));
		for (String line; (line = in.readLine()) != null;) lines.add(line);
		in.close();
		return lines;
	}

	@Test
	public void examplesEmitTheirUserEvents() throws Exception {
		File events = File.createTempFile("userevents", ".txt");
		// Only the name is kept, so the file exists afterwards only if the run writes it.
		// Otherwise FileReader throws.
		events.delete();
		System.setProperty("com.ibm.ive.profiler.events", events.getPath());
		try {
			// With the arguments 3 and 1, three lines are expected, with the first starting 100
			// and the third 102.
			ProfilerTargetTest.main(new String[] {"3", "1"});
			List lines = readEvents(events);
			assertEquals(3, lines.size());
			assertTrue(((String) lines.get(0)).startsWith("100 "));
			assertTrue(((String) lines.get(2)).startsWith("102 "));

			events.delete();
			ProfilerTargetTestThreaded.main(new String[] {"2", "1", "2"});
			lines = readEvents(events);
			assertEquals(4, lines.size());
			int fromThread1 = 0;
			for (int i = 0; i < lines.size(); i++)
				if (((String) lines.get(i)).indexOf("Profiler Target Test Thread 1") > 0) fromThread1++;
			assertEquals(2, fromThread1);
		} finally {
			System.getProperties().remove("com.ibm.ive.profiler.events");
			events.delete();
		}
	}
}
