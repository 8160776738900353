package com.ibm.ive.degas;

/**
 * A KeypadEvent is generated and passed to a KeypadListener.  This event
 * results from Pointer down interaction on a keypad view 
 * and only occurs in conjunction with a registered KeypadListener.  
 *
 * @see KeypadController
 */
public class KeypadEvent extends ControllerEvent {
	
	/** indicates that the keypad was pressed
	 */
	public static final int PRESSED = 0;
	/** the String associated with the event
	 */
	public String string;
/**
 * Creates a Keypad event with the specified source and type.
 *
 * @param source the source of the event
 * @param type the type of event
 */
public KeypadEvent(Controller source, int type) {
	this(source);
	// The type field is set directly, the same as calling setType.
	this.type= type;
}
/**
 * Creates an event with the specified source, type, and key string
 *
 * @param source the Controller source of the event.
 * @param type integer indicating the type of event.
 * @param keyString the String associated with the event
 */
public KeypadEvent(Controller source, int type, String keyString) {
	this( source, type);
	string	= keyString;
}
/**
 * Creates a KeypadEvent with the specified source.
 *
 * @exception java.lang.IllegalArgumentException if source is null
 * @param source the source of the event
 */
public KeypadEvent(Object source) {
	// A null source throws IllegalArgumentException; getID later assumes that the source is a
	// Controller.
	super(source);
}
/**
 * Get the string associated with this event.
 *
 * @return the String associated with this event.
 */
public String getString() {
	return string;
}
}
