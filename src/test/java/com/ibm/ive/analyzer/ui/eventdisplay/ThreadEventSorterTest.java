package com.ibm.ive.analyzer.ui.eventdisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.ive.analyzer.ui.model.AnalyzerModel;
import com.ibm.ive.analyzer.ui.model.AnalyzerSettingsElement;

import java.io.File;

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

	private static long time(Object event) {
		return ((DisplayEventElement) event).getAnalyzerTime().getTotalNanoseconds();
	}
}
