package com.ibm.ive.egfx;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Type PointerEvent contains information about mouse events.
 * 
 */
public class PointerEvent extends InputEvent {
	/**
	 * Report movements if dragging.
	 */
	public static final int MOTION_MASK = 1;
	/**
	 * Report button pressed for the left mouse button.
	 */
	public static final int BUTTON1_PRESSED_MASK = 2;
	/**
	 * Report button released for the left mouse button.
	 */
	public static final int BUTTON1_RELEASED_MASK = 4;
	/**
	 * Report button pressed for the center mouse button.
	 */
	public static final int BUTTON2_PRESSED_MASK = 8;
	/**
	 * Report button released for the center mouse button.
	 */
	public static final int BUTTON2_RELEASED_MASK = 16;
	/**
	 * Report button pressed for the right mouse button.
	 */
	public static final int BUTTON3_PRESSED_MASK = 32;
	/**
	 * Report button released for the right mouse button.
	 */
	public static final int BUTTON3_RELEASED_MASK = 64;

	/**
	 * Indicates the left button was down when the mouse event occurred.
	 */
	public static final int BUTTON1_STATE = 1;
	/**
	 * Indicates the center button was down when the mouse event occurred.
	 */
	public static final int BUTTON2_STATE = 2;
	/**
	 * Indicates the right button was down when the mouse event occurred.
	 */
	public static final int BUTTON3_STATE = 4;
	/**
	 * Indicates the SHIFT key was down when the mouse event occurred.
	 */
	public static final int SHIFT_STATE = 8;
	/**
	 * Indicates the CONTROL key was down when the mouse event occurred.
	 */
	public static final int CONTROL_STATE = 16;
	/**
	 * The listeners to which pointer events are dispatched.
	 */
	private static Vector listeners = new Vector();
	/**
	 * The x position of the pointer event.
	 */
	protected int x;
	/**
	 * The y position of the pointer event.
	 */
	protected int y;

	/**
	 * The masks associated with the pointer event. 
	 */
	protected int masks;
	/**
	 * The state of the pointer at the time of the pointer event.
	 */
	protected int state;
	
	/**
	 * Constructs a default pointer event.
	 */
	public PointerEvent(){}
	
	/**
	 * Constructs a pointer event with the supplied parameters.
	 * @param x The horizontal position of the event.
	 * @param y The vertical position of the event.
	 * @param masks The masks associated with the event.
	 * @param state The mouse button state.
	 */
	public PointerEvent(int x, int y, int masks, int state){
		this.x = x;
		this.y = y;
		this.masks = masks;
		this.state = state;
	}

	/**
	 * Add the supplied pointer event listener to the set of listeners
	 * receiving pointer events.
	 */
	public static void addPointerEventListener(PointerEventListener listener){
		// The static list accepts duplicates, so adding a listener twice delivers each event to it
		// twice.
		getListeners().addElement(listener);
	}

	/**
	 * Dispatch this pointer event to the set of receivers.
	 */
	public void dispatch(){
		// Vector's Enumeration is not fail-fast, so listeners added or removed during dispatch may
		// be skipped or seen without an exception.
		Enumeration e = getListeners().elements();
		while(e.hasMoreElements()){
			((PointerEventListener)e.nextElement()).pointerEvent(this);
		}
	}

	/**
	 * Return the value of attribute <code>listeners</code>
	 */
	private static Vector getListeners(){
		return listeners;
	}
	/**
	 * Return the masks associated with this pointer event.
	 * @return The masks for the event.
	 */
	public int getMasks() {
		return masks;
	}

	/**
	 * Return the state associated with this pointer event.
	 * @return The state for the event.
	 */
	public int getState() {
		return state;
	}

	/**
	 * Return the horizontal location of the pointer event.
	 * @return The x value of the pointer event.
	 */
	public int getX() {
		return x;
	}
	/**
	 * Return the vertical location of the pointer event.
	 * @return The y value of the pointer event.
	 */
	public int getY() {
		return y;
	}
	/**
	 * Remove the supplied pointer event listener from the set of listeners
	 * receiving pointer events.
	 */
	public static void removePointerEventListener(PointerEventListener listener){
		// Removes only the first occurrence of a listener added more than once.
		getListeners().removeElement(listener);
	}

	/**
	 * Set the value of <code>listeners</code>
	 */
	private static void setListeners(Vector newValue) {
		listeners = newValue;
	}
}
