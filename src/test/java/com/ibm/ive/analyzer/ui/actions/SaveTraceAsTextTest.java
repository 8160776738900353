package com.ibm.ive.analyzer.ui.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.ive.analyzer.ui.model.AnalyzerElement;
import com.ibm.ive.analyzer.ui.model.AnalyzerModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;

import org.junit.Test;

/**
 * Job "process": a saved trace (.rtp, recorded from the stand-in target) is opened into the model
 * and written out as text, as SaveTraceAsTextAction does.
 */
public class SaveTraceAsTextTest {

	@Test
	public void savesOpenedTraceAsText() throws Exception {
		File trace = new File(getClass().getResource("trace.rtp").toURI());
		AnalyzerElement element = new AnalyzerModel().getAnalyzer();
		element.getAnalyzerSettings().readNewFile(trace);
		Vector sources = element.getAnalyzerSettings().getEventSources();

		File text = File.createTempFile("trace", ".txt");
		text.deleteOnExit();
		TextFileDumper dumper = new TextFileDumper(element);
		dumper.initialize(text);
		dumper.dumpThreads(sources);
		dumper.close();

		int threads = 0, userEvents = 0, events = 0;
		BufferedReader reader = new BufferedReader(new FileReader(text));
		for (String line; (line = reader.readLine()) != null;) {
			if (line.startsWith("/****"))
				threads++;
			else if (line.indexOf('\t') > 0) {
				events++;
				String[] columns = line.split("\t");
				assertEquals(line, 5, columns.length);
				// parseLong throws NumberFormatException, failing the test, if the third column is
				// not a whole number.
				Long.parseLong(columns[2]);
				if (columns[1].equals("100"))
					userEvents++;
			}
		}
		reader.close();
		assertEquals(sources.size(), threads);
		assertEquals(1, userEvents);
		assertTrue(events > sources.size());
	}
}
