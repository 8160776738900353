package com.ibm.ive.analyzer.dumper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.ive.analyzer.ui.model.AnalyzerSettings;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The trace view's "save trace" as text and as XML: a saved trace (.rtp, recorded from the stand-in target)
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

	private String dump(ITraceDumper dumper, int filter) throws Exception {
		dumper.setEventFilter(filter);
		StringWriter out = new StringWriter();
		dumper.dumpTrace(out, settings);
		return out.toString();
	}

	private AnalyzerSettings settings;
	private int events;

	@Before
	public void openTrace() throws Exception {
		File trace = new File(getClass().getResource("/com/ibm/ive/analyzer/ui/actions/trace.rtp").toURI());
		settings = new AnalyzerSettings();
		settings.setViewWidth(500);
		assertTrue(settings.readNewFile(trace));
		for (int i = 0; i < settings.getEventSources().length; i++)
			events += settings.getEventSources()[i].getEvents().length;
	}

	@Test
	public void savesTraceAsText() throws Exception {
		String all = dump(new TraceTextFileDumper(), 255);
		assertTrue(all.startsWith("/****"));
		assertTrue(all.indexOf("Target Info Stand-in target") > 0);
		assertTrue(all.indexOf("Thread main") > 0);
		assertEquals(events, countEventLines(all));
		assertTrue(all.endsWith("Timestamp Unit nanoseconds"));
		// without the user bit the one user event (100) is left out
		assertEquals(events - 1, countEventLines(dump(new TraceTextFileDumper(), 255 & ~32)));
	}

	/** The XML choice of the save dialog: valid against its inline DTD, an Event element an event. */
	@Test
	public void savesTraceAsXml() throws Exception {
		String xml = dump(new TraceXmlFileDumper(), 255);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		builder.setErrorHandler(new DefaultHandler() {
			public void error(SAXParseException e) throws SAXParseException {
				throw e;
			}
		});
		Document doc = builder.parse(new InputSource(new StringReader(xml)));
		assertEquals(1, doc.getElementsByTagName("Target").getLength());
		assertEquals(events, doc.getElementsByTagName("Event").getLength());
	}
}
