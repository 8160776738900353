/*
 * One matched pair of trace events. Both duration getters measure from the start event's start
 * time to the stop event's start time. toString instead ends its range at the stop event's stop
 * time.
 */
package com.ibm.ive.analyzer.ui.usereventdisplay;

import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.traceprocessing.TraceFileEvent;

public class EventPairOccurence { 
	TraceFileEvent startEvent;
	TraceFileEvent stopEvent; 
	
	public EventPairOccurence(TraceFileEvent start, TraceFileEvent stop) {
		startEvent = start;
		stopEvent = stop;
	}
	public AnalyzerTime getDuration() {
		return (stopEvent.getStartTime().subtractTime(startEvent.getStartTime()));
	}
	/**
	 * This is plain long subtraction of total nanoseconds, so the result is negative when the stop
	 * event started earlier.
	 */
	public long getDurationInNanoseconds() {
		return stopEvent.getStartTime().getTotalNanoseconds() - startEvent.getStartTime().getTotalNanoseconds(); 
	}
	public TraceFileEvent getStartEvent() {
		return startEvent;
	}
	public TraceFileEvent getStopEvent() {
		return stopEvent;
	}
	public String toString() {
		return new StringBuffer().append(startEvent.getStartTime().difference(stopEvent.getStopTime())).append(" (").append(startEvent.getStartTime().toString()).append(" - ").append(stopEvent.getStopTime().toString()).append(")").toString();
	}
}
