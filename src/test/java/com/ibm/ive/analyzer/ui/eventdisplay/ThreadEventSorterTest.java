/*
 * Exercises the event display model on the recorded trace and on hand-built events. The first test
 * builds the selection for the trace's whole span, then sorts one thread's events by time,
 * ascending and descending, and by event type. The second checks that marker one lands on the
 * event time nearest a quarter of the trace. The third asks an EventSource for spans that hold no
 * events. The helpers build events with a zero-filled buffer of the fixed record size and convert
 * seconds to AnalyzerTime nanoseconds.
 */
package com.ibm.ive.analyzer.ui.eventdisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.traceprocessing.TraceFileEvent;
import com.ibm.ive.analyzer.traceprocessing.TraceFileHeader;
import com.ibm.ive.analyzer.ui.model.AnalyzerModel;
import com.ibm.ive.analyzer.ui.model.AnalyzerSettingsElement;
import com.ibm.ive.analyzer.ui.model.EventSource;

import java.io.File;
import java.util.Vector;

import org.junit.Test;

/**
 * Job "event display" of the thread view: the displayed threads of an opened trace with their
 * events in the drawing's time span, sorted by the clicked column (ThreadEventSorter).
 */
public class ThreadEventSorterTest {

	@Test
	public void sortsEventsOfTheDisplayedThreads() throws Exception {
		File trace = new File(getClass().getResource("/com/ibm/ive/analyzer/ui/actions/trace.rtp").toURI());
		AnalyzerModel model = new AnalyzerModel();
		AnalyzerSettingsElement settings = model.getAnalyzer().getAnalyzerSettings();
		settings.readNewFile(trace);

		// The span runs from the header's start to its stop, so it covers every event; one display
		// thread is expected per thread renderer.
		SelectedEventsElement selected = ThreadEventsDisplayViewer.createSelectedEvents(model, settings.getThreadRenderers(),
			settings.getTraceFileHeader().getStartTime(), settings.getTraceFileHeader().getStopTime());
		assertEquals(settings.getThreadRenderers().size(), selected.getThreads().size());
		Object[] events = ((DisplayThreadElement) selected.getThreads().elementAt(0)).getEvents().toArray();
		assertTrue(events.length > 2);

		// Column 2 is checked as time order and column 0 as event-type order ignoring case; the
		// array is reordered in place, since the checks read the same array.
		ThreadEventSorter byTime = new ThreadEventSorter(null, 2);
		byTime.sort(null, events);
		for (int i = 1; i < events.length; i++)
			assertTrue(time(events[i - 1]) <= time(events[i]));

		// Reversed flips the order; equal times still pass, hence >=.
		byTime.setReversed(true);
		byTime.sort(null, events);
		for (int i = 1; i < events.length; i++)
			assertTrue(time(events[i - 1]) >= time(events[i]));

		new ThreadEventSorter(null, 0).sort(null, events);
		for (int i = 1; i < events.length; i++)
			assertTrue(((DisplayEventElement) events[i - 1]).getEventType().compareToIgnoreCase(((DisplayEventElement) events[i]).getEventType()) <= 0);
	}

	@Test
	public void markerOneSitsOnTheEventClosestToAQuarterOfTheTrace() throws Exception {
		File trace = new File(getClass().getResource("/com/ibm/ive/analyzer/ui/actions/trace.rtp").toURI());
		AnalyzerSettingsElement settings = new AnalyzerModel().getAnalyzer().getAnalyzerSettings();
		settings.readNewFile(trace);
		TraceFileHeader header = settings.getTraceFileHeader();
		// Quarter point = start + total / 4; for example, start 1 s and total 8 s give 3 s.
		long quarter = header.getStartTime().getTotalNanoseconds() + header.getTotalNanoseconds() / 4;
		// The marker's distance to the quarter point must not exceed that of any event start or
		// stop, so it sits on a nearest event boundary.
		long marker = Math.abs(settings.getMarkerOneTime().getTotalNanoseconds() - quarter);
		Vector sources = settings.getEventSources();
		for (int i = 0; i < sources.size(); i++) {
			TraceFileEvent[] events = ((EventSource) sources.elementAt(i)).getEvents();
			for (int j = 0; j < events.length; j++) {
				assertTrue(marker <= Math.abs(events[j].getStartTime().getTotalNanoseconds() - quarter));
				assertTrue(marker <= Math.abs(events[j].getStopTime().getTotalNanoseconds() - quarter));
			}
		}
	}

	/** A thread's events 1-2, 3-4, 5-6 and 7-8 s: a span between two events or after the last one has none. */
	@Test
	public void aSpanWithoutEventsHasNone() {
		EventSource thread = new EventSource();
		thread.setEvents(new TraceFileEvent[] {event(1, 2), event(3, 4), event(5, 6), event(7, 8)});
		// 4.5–4.8 s lies in the gap between the 3–4 s and 5–6 s events.
		assertEquals(0, thread.getEvents(seconds(4.5), seconds(4.8)).length);
		// 9–10 s lies after the last stop at 8 s, and no event starts after 9 s, hence null below.
		assertEquals(0, thread.getEvents(seconds(9), seconds(10)).length);
		assertNull(thread.timeOfFirstEventAfter(seconds(9)));
	}

	private static TraceFileEvent event(int start, int stop) {
		TraceFileEvent event = new TraceFileEvent();
		// A zero-filled buffer of the fixed record size is set before the start and stop seconds.
		event.setBuffer(new byte[TraceFileEvent.staticFixedSize()]);
		event.setStartSeconds(start);
		event.setStopSeconds(stop);
		return event;
	}

	private static AnalyzerTime seconds(double s) {
		// For example, 4.5 s gives 4 500 000 000 ns; the cast truncates any fraction of a
		// nanosecond.
		return new AnalyzerTime((long) (s * 1000000000L));
	}

	private static long time(Object event) {
		return ((DisplayEventElement) event).getAnalyzerTime().getTotalNanoseconds();
	}
}
