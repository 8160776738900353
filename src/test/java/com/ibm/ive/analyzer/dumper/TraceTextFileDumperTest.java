package com.ibm.ive.analyzer.dumper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.ive.analyzer.traceprocessing.TraceFileEvent;
import com.ibm.ive.analyzer.ui.model.AnalyzerSettings;
import com.ibm.ive.analyzer.ui.model.DisplayEvent;
import com.ibm.ive.analyzer.ui.model.DisplayThread;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.swt.graphics.Point;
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
		// Splitting on an optional \r handles both CRLF and LF line ends.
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
		// The trace lives with the actions tests, so it is looked up by absolute resource path.
		File trace = new File(getClass().getResource("/com/ibm/ive/analyzer/ui/actions/trace.rtp").toURI());
		settings = new AnalyzerSettings();
		// A 500-pixel view makes x = 250 the middle in the zoom test.
		settings.setViewWidth(500);
		assertTrue(settings.readNewFile(trace));
		// JUnit creates a new instance for each test, so events starts from 0 and sums the events
		// of all sources once.
		for (int i = 0; i < settings.getEventSources().length; i++)
			events += settings.getEventSources()[i].getEvents().length;
	}

	@Test
	public void savesTraceAsText() throws Exception {
		// 255 sets all eight filter bits; 255 & ~32 = 223 clears only the user event bit.
		String all = dump(new TraceTextFileDumper(), 255);
		assertTrue(all.startsWith("/****"));
		assertTrue(all.indexOf("Target Info Stand-in target") > 0);
		assertTrue(all.indexOf("Thread main") > 0);
		assertEquals(events, countEventLines(all));
		// The text ends without a trailing line break.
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
		// A validity error is rethrown so the parse fails at the first one; DefaultHandler already
		// throws on fatal errors and ignores warnings.
		builder.setErrorHandler(new DefaultHandler() {
			public void error(SAXParseException e) throws SAXParseException {
				throw e;
			}
		});
		Document doc = builder.parse(new InputSource(new StringReader(xml)));
		assertEquals(1, doc.getElementsByTagName("Target").getLength());
		assertEquals(events, doc.getElementsByTagName("Event").getLength());
	}

	/** Zooming with the mouse at the left edge of a view at the trace's start: the view's start stays, its events follow the new span. */
	@Test
	public void zoomAtTheViewStartShowsTheEventsOfTheNewSpan() {
		// The visible events are computed once before zooming, as a paint would do.
		settings.getVisibleEvents(); // as the view paints
		// Point(0, 0) is the view's left edge, so the zoom keeps the view's start time.
		settings.zoomIn(new Point(0, 0));
		assertEquals(eventsStartingInView(), visibleEventsFromViewStart());
		// zoomed in at the middle and scrolled back to the start, then out again
		settings.zoomIn(new Point(250, 0));
		// Scrolls back so the view starts at the trace's global start again.
		settings.centerOn(settings.getGlobalViewStartTime());
		settings.getVisibleEvents();
		settings.zoomOut(new Point(0, 0));
		assertEquals(eventsStartingInView(), visibleEventsFromViewStart());
	}

	private int eventsStartingInView() {
		long start = settings.getLocalViewStartTime().getTotalNanoseconds();
		long stop = settings.getLocalViewStopTime().getTotalNanoseconds();
		int count = 0;
		for (int i = 0; i < settings.getEventSources().length; i++) {
			TraceFileEvent[] events = settings.getEventSources()[i].getEvents();
			for (int j = 0; j < events.length; j++) {
				long time = events[j].getStartTime().getTotalNanoseconds();
				// Both ends are inclusive: an event starting exactly at the stop time counts.
				if (time >= start && time <= stop)
					count++;
			}
		}
		return count;
	}

	/** The visible events but those already running at the view's start. */
	private int visibleEventsFromViewStart() {
		long start = settings.getLocalViewStartTime().getTotalNanoseconds();
		int count = 0;
		DisplayThread[] threads = settings.getVisibleEvents();
		for (int i = 0; i < threads.length; i++) {
			DisplayEvent[] events = threads[i].getEvents();
			for (int j = 0; j < events.length; j++)
				if (events[j].getTime() >= start)
					count++;
		}
		return count;
	}
}
