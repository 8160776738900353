/*
 * Holds the user's set of event pairs. The controls viewer adds and removes pairs here, and
 * EventPairContentProvider returns this set's contents as the list content.
 */
package com.ibm.ive.analyzer.ui.usereventdisplay;

import com.ibm.jface.old.ElementSetProperty;
import com.ibm.jface.old.IDomainModel;
import com.ibm.jface.old.NamedElement;

public class UserEventsControlsElement extends NamedElement { 
	ElementSetProperty eventPairs = new ElementSetProperty();
	
public UserEventsControlsElement(IDomainModel domain) {
	super(domain, "USER_EVENTS_CONTROLS_ELEMENT", "UserEventsControlsElement");
}
public void addEventPair(EventPairElement pair) {
	eventPairs.add(pair);
}
public ElementSetProperty getEventPairs() {
	return eventPairs;
}
/**
 * The element at the given index is looked up first and then removed by identity through the set.
 */
public void removeEventPairAt(int index) {
	eventPairs.remove(eventPairs.elementAt(index));
}
}
