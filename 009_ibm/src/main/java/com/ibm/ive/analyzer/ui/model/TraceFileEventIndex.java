package com.ibm.ive.analyzer.ui.model;

import com.ibm.ive.analyzer.traceprocessing.TraceFileEvent;

/**
 * Pairs a trace event with its position in the full list of events read from the file.
 */
public class TraceFileEventIndex {

	public TraceFileEvent event;

	// the index of the event in the list of trace events containing all trace events in file
	public int index;

	public TraceFileEventIndex(TraceFileEvent event, int index) {
		this.event = event;
		this.index = index;
	}

	public TraceFileEvent getEvent() {
		return event;
	}

	public int getEventIndex() {
		return index;
	}

}
