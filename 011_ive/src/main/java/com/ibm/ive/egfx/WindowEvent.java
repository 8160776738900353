package com.ibm.ive.egfx;

import java.util.Enumeration;
import java.util.Vector;

/**
 * An event for the window.
 */
public class WindowEvent extends Event {
	/**
	 * The "window closing" Id.
	 */
	public static final int WINDOW_CLOSING = 0;
	/**
	 * This is the id.
	 * @see #getId()
	 * @see #setId(int)
	 */
	public int id;
	/**
	 * Keep a list of listeners.
	 */
	private static Vector listeners = new Vector();
/**
 */
public WindowEvent() {
}
/**
 * Add a listener to the list.
 */
public static void addWindowEventListener(WindowEventListener aListener) {
	// Adding the same listener twice makes it receive each event twice; removal drops only one
	// copy.
	getListeners().addElement(aListener);
}
/**
 * Send this event to all listeners.
 * @see #getListeners()
 */
public void dispatch() {
	// Listeners are shared by every WindowEvent, since the list is static, so each dispatch
	// reaches all registered listeners.
	Enumeration list = getListeners().elements();
	while (list.hasMoreElements()) {
		WindowEventListener listener = (WindowEventListener)list.nextElement();
		listener.windowEvent(this);
	}
}
/**
 * Answer the id.
 */
public int getId() {
	return id;
}
/**
 * Answer the list of listeners.
 * @see #dispatch()
 */
private static Vector getListeners() {
	return listeners;
}
/**
 * Remove the listener from the list.
 */
public static void removeWindowEventListener(WindowEventListener aListener) {
	getListeners().removeElement(aListener);
}
/**
 * Set the id.
 */
public void setId(int newValue) {
	this.id = newValue;
}
/**
 * Set the list of listeners.
 */
private static void setListeners(java.util.Vector newValue) {
	listeners = newValue;
}
}
