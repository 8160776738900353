package com.ibm.ive.degas;

import java.util.EventObject;

/**
 * A ControllerEvent object gets passed to listener objects to
 * tell them that a controller event has occurred.
 *
 * Instances of this class and its subclasses represent specific events
 * such as KeypadEvent, and are sent by subclasses
 * of DefaultController to indicate
 * that an event in the view has occurred of interest to listeners.
 * This most often occurs as a result of user input.  An event occurs, the controller
 * creates the appropriate ControllerEvent object and passes it to a listener
 * object.
 *
 * @see DefaultController
 * @see KeypadEvent
 */
public class ControllerEvent extends EventObject {
	protected int id;
	protected int type;
/**
 * Creates an instance of the event with the specified source.
 *
 * @param source
 * @exception java.lang.IllegalArgumentException if source is null
 */
public ControllerEvent(Object source) {
	// EventObject rejects a null source, so every event has a source to ask for its id.
	super(source);
}
/** 
 * Get an id associated with the
 * event.  All controllers that generate
 * an event will return some kind 
 * of unique identifier.  Event ids are
 * equivalent to the "id" for the view
 * that the event came from.
 *
 * @see View#getID
 */
public int getID() {
	// The source must be a Controller; any other source passed to the Object constructor makes
	// this cast throw ClassCastException.
	return ((Controller)getSource()).getID();
}
/**
 * Returns the type of the event.
 * Subclasses will typically constrain the possible
 * values of this field.
 */
public int getType() {
	// Zero until setType is called, unless a subclass constructor sets it.
	return type;
}
/**
 * Set the type of the event that occurred.
 * Subclasses will typically constrain the possible
 *  values of this field.
 */
public void setType(int newValue) {
	type = newValue;
}
}
