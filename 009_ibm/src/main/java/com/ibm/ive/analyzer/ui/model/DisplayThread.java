/*
 * Holds one thread's display events with the renderer that supplies its id, name and selection,
 * and returns those events whole or filtered by a bitmask of event categories. The filtered array
 * is cached with the filter that built it. setEvents drops that cache, so the next filtered
 * request rebuilds it from the new events.
 */
package com.ibm.ive.analyzer.ui.model;

import com.ibm.ive.analyzer.IAnalyzerConstants;
import com.ibm.ive.analyzer.ui.analyzer.ThreadRenderer;

import java.util.Vector;

import org.eclipse.jface.viewers.IStructuredSelection;

public class DisplayThread implements IAnalyzerConstants {
	private ThreadRenderer renderer = null;
	private DisplayEvent[] events;
	private int lastFilter;
	private DisplayEvent[] filteredEvents;

	public DisplayThread(ThreadRenderer renderer) {
		this.renderer = renderer;
		events = new DisplayEvent[0];
	}

	public DisplayEvent[] getEvents() {
		return events;
	}

	/**
	 * The array is rebuilt only when the cache was cleared or the filter differs from the last
	 * one. Repeated calls with the same filter return the same array instance, so any change a
	 * caller makes to it stays in the cache.
	 */
	public DisplayEvent[] getEvents(int eventFilter) {
		if (filteredEvents == null || lastFilter != eventFilter) {
			Vector temp = new Vector();
			if (events != null) {
				for (int i = 0; i < events.length; i++) {
					if (passesEventFilter(events[i], eventFilter)) {
						temp.addElement(events[i]);
					}
				}
			}
			filteredEvents = new DisplayEvent[temp.size()];
			temp.toArray(filteredEvents);
			lastFilter = eventFilter;
		}
		return filteredEvents;
	}

	public IStructuredSelection getStructuredSelection() {
		return renderer.getStructuredSelection();
	}

	public String getThreadId() {
		return renderer.getThreadId();
	}

	public String getThreadName() {
		return renderer.getThreadName();
	}

	public ThreadRenderer getThreadRenderer() {
		return renderer;
	}

	private boolean passesEventFilter(DisplayEvent event, int eventFilter) {
		int eventType = event.getEventNumber();
		// event numbers from 100 up can't be filtered by type; they are
		// shown only when the 0x20 flag is set in the filter
		if (eventType >= 100) {
			if ((eventFilter & 0x20) > 0) {
				return true;
			} else {
				return false;
			}
		}
		// Types listed in EVENT_TYPES_PER_FILTER pass only when their paired bit is set in the
		// filter. Types below 100 that are not listed always pass.
		for (int i = 0; i < EVENT_TYPES_PER_FILTER.length; i++) {
			if (eventType == EVENT_TYPES_PER_FILTER[i][0]) {
				if ((eventFilter & EVENT_TYPES_PER_FILTER[i][1]) > 0) {
					return true;
				}
				return false;
			}
		}

		return true;
	}

	public void setEvents(DisplayEvent[] newEvents) {
		this.events = newEvents;
		this.filteredEvents = null;
	}

}
