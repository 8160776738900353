package com.ibm.ive.analyzer.dumper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.ive.analyzer.ui.model.AnalyzerSettings;

import java.io.File;
import java.io.StringWriter;

import org.junit.Test;

/**
 * The trace view's "save trace as text": a saved trace (.rtp, recorded from the stand-in target)
 * read into the newer trace model and written by TraceTextFileDumper, with and without the user
 * event filter bit.
 */
public class TraceTextFileDumperTest {

	/** The event lines: time, duration (empty when 0) and memory right-aligned, then the event info. */
	private int countEventLines(String text) {
		int count = 0;
		String[] lines = text.split("\r?\n");
		for (int i = 0; i < lines.length; i++)
			if (lines[i].matches(" *[0-9]+ +([0-9]+ +)?-?[0-9]+ .*"))
				count++;
		return count;
	}

	private String dump(AnalyzerSettings settings, int filter) throws Exception {
		TraceTextFileDumper dumper = new TraceTextFileDumper();
		dumper.setEventFilter(filter);
		StringWriter out = new StringWriter();
		dumper.dumpTrace(out, settings);
		return out.toString();
	}

	@Test
	public void savesTraceAsText() throws Exception {
		File trace = new File(getClass().getResource("/com/ibm/ive/analyzer/ui/actions/trace.rtp").toURI());
		AnalyzerSettings settings = new AnalyzerSettings();
		settings.setViewWidth(500);
		assertTrue(settings.readNewFile(trace));

		int events = 0;
		for (int i = 0; i < settings.getEventSources().length; i++)
			events += settings.getEventSources()[i].getEvents().length;

		String all = dump(settings, 255);
		assertTrue(all.startsWith("/****"));
		assertTrue(all.indexOf("Target Info Stand-in target") > 0);
		assertTrue(all.indexOf("Thread main") > 0);
		assertEquals(events, countEventLines(all));
		assertTrue(all.endsWith("Timestamp Unit nanoseconds"));
		// without the user bit the one user event (100) is left out
		assertEquals(events - 1, countEventLines(dump(settings, 255 & ~32)));
	}
}
