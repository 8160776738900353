/*
 * Builds the root element of the user-event view from a table of event sources, collecting each
 * distinct user event code once and keeping the codes as a sorted array of decimal strings.
 * computeEventStatisticsForEventPair walks the same sources again. It feeds every event of every
 * source to an EventPairElement, signals the end of each source, and then tells it to finish. A
 * controls element is created alongside and is returned both by getControlsElement and as the
 * "controls" property.
 */
package com.ibm.ive.analyzer.ui.usereventdisplay;

import com.ibm.ive.analyzer.traceprocessing.TraceFileEvent;
import com.ibm.ive.analyzer.ui.model.EventSource;
import com.ibm.jface.old.IDomainModel;
import com.ibm.jface.old.NamedElement;

import java.util.Enumeration;
import java.util.Hashtable;

public class UserEventsElement extends NamedElement implements
		IUserEventsElementProperties {
	UserEventsControlsElement fControls;
	Hashtable fEventSources;
	String[] fEventTypes;

	public UserEventsElement(IDomainModel dm, Hashtable eventSources) {
		super(dm, "USER_EVENTS_ELEMENT", "UserEventsElement"); //  //$NON-NLS-1$ //$NON-NLS-2$

		this.fControls = new UserEventsControlsElement(dm);
		fEventSources = eventSources;

		//Get all of the user events contained in the trace file
		//Look for duplicates... These should be stored in a hashtable
		Hashtable eventTable = new Hashtable(15);
		for (Enumeration eventSourceEnum = eventSources.elements(); eventSourceEnum
				.hasMoreElements();) {
			EventSource source = (EventSource) eventSourceEnum.nextElement();
			Enumeration events = source.getUserEvents().elements();
			while (events.hasMoreElements()) {
				TraceFileEvent nextEvent = (TraceFileEvent) events
						.nextElement();
				// The table is keyed by event code, so when a code appears in several sources or
				// several times, only the first event met is kept.
				if (!eventTable.containsKey(new Integer(nextEvent.getEvent())))
					eventTable.put(new Integer(nextEvent.getEvent()),
							nextEvent);
			}
		}
		//Sort the given array of events and save the results as an array
		//of strings.
		fEventTypes = createSortedArray(eventTable);
	}

	public void computeEventStatisticsForEventPair(EventPairElement epe) {
		for (Enumeration eventSources = fEventSources.elements(); eventSources
				.hasMoreElements();) {
			EventSource source = (EventSource) eventSources.nextElement();
			Enumeration events = source.getUserEvents().elements();

			while (events.hasMoreElements()) {
				TraceFileEvent event = (TraceFileEvent) events.nextElement();
				epe.handleEvent(event);
			}
			// Signifies to the event pair the end of an event source
			epe.handleEventSourceEnd();
		}
		// Called once, after every source has been fed and closed.
		epe.finishComputingStatistics();
	}

	private String[] createSortedArray(Hashtable table) {
		Object[] objectArray = new Object[table.size()];
		Enumeration elements = table.elements();
		// The table is not changed between size() and the walk, so the enumeration yields exactly
		// size() values.
		for (int i = 0; i < table.size(); i++){
			objectArray[i] = elements.nextElement();
		}

		objectArray = (new UserEventSorter()).sort(objectArray);

		String[] stringArray = new String[table.size()];
			for (int i = 0; i < table.size(); i++){
			// Only the numeric code survives: an event with code 7 becomes the string "7".
			stringArray[i] = Integer
					.toString(((TraceFileEvent) objectArray[i]).getEvent());
		}
		return stringArray;
	}
	
	public UserEventsControlsElement getControlsElement(){
		return this.fControls;
	}

	public Object getElementProperty(String name) {
		if (name.equals("controls")) //$NON-NLS-1$
			return this.fControls;
		else
			return super.getElementProperty(name);
	}

	public String[] getUserEventTypes() {
		return this.fEventTypes;
	}

}
