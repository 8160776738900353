/*
 * Tracks one start/stop event-type pair by scanning trace events in order and turning each start
 * that is followed by a stop into an occurrence in its results element. computeEventStatistics
 * clears the pending state and the old results, then asks the root UserEventsElement to drive the
 * scan for this pair. During the scan, handleEvent is called for each event. handleEventSourceEnd
 * drops a start that was never closed. finishComputingStatistics hands the final summary off to
 * the results element.
 */
package com.ibm.ive.analyzer.ui.usereventdisplay;

import com.ibm.ive.analyzer.traceprocessing.TraceFileEvent;
import com.ibm.jface.old.IDomainModel;
import com.ibm.jface.old.NamedElement;

public class EventPairElement extends NamedElement implements
		IEventPairElementProperties {
	TraceFileEvent fStartEvent;
	int fStartEventType;
	EventPairResultsElement fResults; 
	int fStopEventType;	
	boolean fStartEventFound;
	
	public EventPairElement(IDomainModel dm) {
		super(dm, "EVENT_PAIR_ELEMENT", "EventPairElement");
		fResults = new EventPairResultsElement(dm); 
	}

	public void clearStatistics() {
		fStartEvent = null;
		fStartEventFound = false;
		fResults.clearStatistics();
	}

	/**
	 * Only the two event types are carried over; the copy gets its own empty results element and
	 * no pending start.
	 */
	public EventPairElement copy() {
		EventPairElement e = new EventPairElement(
			getDomain());
		e.setStartEventType(fStartEventType);
		e.setStopEventType(fStopEventType);
		return e;
	}
/**
 * Collects event pair statistics.
 */
public void computeEventStatistics() {
	clearStatistics();	
	((UserEventsElement) getDomain().getRootElement()).computeEventStatisticsForEventPair(this);
}

public void finishComputingStatistics() {
	getResults().finishComputingStatistics();
}

	public String getElementName() {
		return toString();
	}

	public Object getElementProperty(String propertyName) {
		if (P_RESULTS.equals(propertyName)) {
			return getResults();
		}
		return super.getElementProperty(propertyName);
	}

	public EventPairResultsElement getResults() {
		return fResults; 
	}
	public int getStartEvent() {
		return fStartEventType;
	}
	public int getStopEvent() {
		return fStopEventType;
	}

	/**
	 * While a start is pending, later start events are ignored, so the earliest start pairs with
	 * the next stop. For example, with types 3 and 5, the events 3, 3, 5 give one occurrence that
	 * begins at the first 3. If both types are equal, the event that opens a pair cannot close it;
	 * the next matching event does.
	 */
	public void handleEvent(TraceFileEvent event) {
		if (fStartEventFound) {	
			if (event.getEvent() == fStopEventType) {
				EventPairOccurence occurence = new EventPairOccurence(fStartEvent, event);
				getResults().addPairOccurence(occurence);
				fStartEventFound = false;
			}		
		} 
		else if (event.getEvent() == fStartEventType) {
			fStartEventFound = true;
			fStartEvent = event;
		}

	}
	
	public void handleEventSourceEnd() {
		fStartEventFound = false;
		fStartEvent = null;
	}
	public void setStartEventType(int startEventType) {
		fStartEventType = startEventType;
	}
	public void setStopEventType(int stopEventType) {
		fStopEventType = stopEventType;
	}
	/**
	 * For example, start type 3 and stop type 5 give "3 - 5"; getElementName returns this same
	 * text.
	 */
	public String toString() {
		return new StringBuffer(String.valueOf(fStartEventType)).append(" - ").append(fStopEventType).toString(); 
	}
}
