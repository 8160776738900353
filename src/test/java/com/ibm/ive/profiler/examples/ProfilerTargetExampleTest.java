package com.ibm.ive.profiler.examples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.ive.examples.MainRun;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;

/**
 * The example traces user events around its native calls (the profxmp library) and in five
 * threads; the profiler library stand-in records them in the events file.
 */
public class ProfilerTargetExampleTest {

	@Test
	public void tracesTheUserEventsOfMainAndItsThreads() throws Exception {
		// A new temporary folder, so the events file starts absent and holds only this run's
		// events.
		File events = new File(Files.createTempDirectory("profiler").toFile(), "events.txt");
		String out = MainRun.run(ProfilerTargetExample.class.getName(), new String[0], "", 0, 20000,
				"-Dcom.ibm.ive.profiler.events=" + events);
		assertTrue(out, out.contains("User event: 104. Starting threads."));
		List<String> lines = Files.readAllLines(events.toPath());
		// events 100 to 103 on main, and 100 to 103 on each of the five threads
		assertEquals(lines.toString(), 24, lines.size());
		// Main's events come first (its 102 is the third line) and a thread's 103 is last. The
		// total is 4 + 5 × 4 = 24.
		assertTrue(lines.toString(), lines.get(2).startsWith("102 main "));
		assertTrue(lines.toString(), lines.get(23).startsWith("103 thread "));
	}
}
