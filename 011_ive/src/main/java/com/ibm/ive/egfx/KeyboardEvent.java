package com.ibm.ive.egfx;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Type KeyboardEvent contains information about key events.
 * 
 */
public class KeyboardEvent extends InputEvent {
	/**
	 * Indicates the SHIFT key was down when the key event occurred.
	 */
	public static final int SHIFT_STATE = 8;
	/**
	 * Indicates the CONTROL key was down when the key event occurred.
	 */
	public static final int CONTROL_STATE = 16;
	/**
	 * The listeners to which keyboard events are dispatched.
	 */
	private static Vector listeners = new Vector();
	/**
	 * The character of the key event.
	 */
	protected char keyChar;
	/**
	 * The virtual key code of the key event.
	 */
	protected int keyCode;
	/**
	 * The state of the modifier keys at the time of the event.
	 */
	protected int state;

	/**
	 * Constructs a default keyboard event.
	 */
	public KeyboardEvent(){}

	/**
	 * Constructs a keyboard event with the supplied parameters.
	 * @param keyChar The character of the key.
	 * @param keyCode The key code.
	 * @param state The modifier state.
	 */
	public KeyboardEvent(char keyChar, int keyCode, int state){
		this.keyChar = keyChar;
		this.keyCode = keyCode;
		// The modifier flags are separate bits, so both can be set at once: SHIFT_STATE |
		// CONTROL_STATE gives 8 | 16 = 24.
		this.state = state;
	}

	/**
	 * Add the supplied keyboard event listener to the set of listeners
	 * receiving keyboard events.
	 */
	public static void addKeyboardEventListener(KeyboardEventListener listener){
		// The vector is static, so every keyboard event reaches the same listeners. Adding a
		// listener twice makes it receive each event twice.
		listeners.addElement(listener);
	}

	/**
	 * Dispatch this keyboard event to the set of receivers.
	 */
	public void dispatch(){
		// Listeners are called in the order they were added, and each one receives this same event
		// object.
		Enumeration e = listeners.elements();
		while(e.hasMoreElements()){
			((KeyboardEventListener)e.nextElement()).keyboardEvent(this);
		}
	}
	public char getKeyChar() {
		return keyChar;
	}
	public int getKeyCode() {
		return keyCode;
	}
	public int getState() {
		return state;
	}
	/**
	 * Remove the supplied keyboard event listener from the set of listeners
	 * receiving keyboard events.
	 */
	public static void removeKeyboardEventListener(KeyboardEventListener listener){
		// This removes only the first occurrence, so a listener that was added twice stays
		// registered once.
		listeners.removeElement(listener);
	}
}
