package com.ibm.ive.analyzer.ui.eventdisplay;

import com.ibm.ive.analyzer.traceprocessing.TraceFileEvent;
import com.ibm.ive.analyzer.ui.analyzer.ThreadRenderer;

/**
 * A thread chosen for the event display, with the events of it that were selected.
 */
public class DisplayThread {

	private ThreadRenderer renderer;
	private TraceFileEvent[] events;

	public DisplayThread(ThreadRenderer renderer, TraceFileEvent[] events) {
		this.renderer = renderer;
		this.events = events;
	}

	public ThreadRenderer getThreadRenderer() {
		return renderer;
	}

	public String getThreadName() {
		return renderer.getName();
	}

	public TraceFileEvent[] getEvents() {
		return events;
	}
}
