/*
 * Controller event whose type, PRESSED or RELEASED, is set by the two-argument constructor.
 */
package com.ibm.ive.degas;

public class ButtonEvent extends ControllerEvent {
	public static final int PRESSED = 1;
	public static final int RELEASED = 2;
public ButtonEvent(Controller source, int type) {
	this(source);
	this.type = type;
	}
public ButtonEvent(Object source) {
	super(source);
	}
}
