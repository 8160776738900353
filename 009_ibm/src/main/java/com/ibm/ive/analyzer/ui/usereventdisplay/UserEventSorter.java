/*
 * Compares two trace events by event type for the Sorter base class. It answers true only when the
 * first event's type is strictly lower, so equal types give false. Both arguments must be
 * TraceFileEvent instances.
 */
package com.ibm.ive.analyzer.ui.usereventdisplay;

import com.ibm.ive.analyzer.traceprocessing.TraceFileEvent;
import com.ibm.ive.analyzer.util.Sorter;

public class UserEventSorter extends Sorter {
	/* (non-Javadoc)
	 * @see com.ibm.ive.analyzer.util.Sorter#compare(java.lang.Object, java.lang.Object)
	 */
	public boolean compare(Object thisElement, Object thatElement) {
		TraceFileEvent thisUserEvent = (TraceFileEvent) thisElement;
		TraceFileEvent thatUserEvent = (TraceFileEvent) thatElement;
		if (thisUserEvent.getEvent() < thatUserEvent.getEvent()) {
			return true;
		}
		return false;
	}

}
