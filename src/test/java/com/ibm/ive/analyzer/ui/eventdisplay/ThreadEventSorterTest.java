package com.ibm.ive.analyzer.ui.eventdisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

		SelectedEventsElement selected = ThreadEventsDisplayViewer.createSelectedEvents(model, settings.getThreadRenderers(),
			settings.getTraceFileHeader().getStartTime(), settings.getTraceFileHeader().getStopTime());
		assertEquals(settings.getThreadRenderers().size(), selected.getThreads().size());
		Object[] events = ((DisplayThreadElement) selected.getThreads().elementAt(0)).getEvents().toArray();
		assertTrue(events.length > 2);

		ThreadEventSorter byTime = new ThreadEventSorter(null, 2);
		byTime.sort(null, events);
		for (int i = 1; i < events.length; i++)
			assertTrue(time(events[i - 1]) <= time(events[i]));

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
		long quarter = header.getStartTime().getTotalNanoseconds() + header.getTotalNanoseconds() / 4;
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

	private static long time(Object event) {
		return ((DisplayEventElement) event).getAnalyzerTime().getTotalNanoseconds();
	}
}
