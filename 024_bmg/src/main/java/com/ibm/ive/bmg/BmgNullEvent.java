package com.ibm.ive.bmg;

/**
 * A BmgNullEvent represents a null action.
 */
public class BmgNullEvent extends BmgEvent {
	/** The null action */
	public final static int ACTION_NULL = 1;
	
public BmgNullEvent() {
	super();
	// Null events carry type 0, while mouse events carry type 1.
	type = 0;
	action = ACTION_NULL;
}
/**
 * Returns a <code>String</code> object representing this
 * BmgNullEvent.
 */
public String toString() {
	return new StringBuffer("BmgNullEvent{").append("time: ").append(time).append("}").toString();
}
}
