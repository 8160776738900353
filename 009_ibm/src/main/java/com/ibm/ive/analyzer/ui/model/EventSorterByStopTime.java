/*
 * Orders TraceFileEventIndex entries by their event's stop time.
 */
package com.ibm.ive.analyzer.ui.model;

import com.ibm.ive.analyzer.util.Sorter;

public class EventSorterByStopTime extends Sorter {
	public EventSorterByStopTime() {
		super();
	}

	/**
	 * True only when the first event stops strictly before the second.
	 */
	public boolean compare (Object object1, Object object2) {
		return ((TraceFileEventIndex) object1).event.getStopTime()
				.lessThan(((TraceFileEventIndex) object2).event.getStopTime());
	}

}
