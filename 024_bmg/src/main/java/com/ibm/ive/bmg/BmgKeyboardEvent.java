/*
 * Holds one key action and key code. Building an event also updates the global modifier state kept
 * by BmgEvent: pressing Alt, Shift or Ctrl adds that key, and any other action removes it.
 * Creating an event therefore changes shared state even if the event is never dispatched.
 */
package com.ibm.ive.bmg;

public class BmgKeyboardEvent extends BmgEvent {

	// Key action
	public static final int ACTION_PRESSED		= 0x01;
	public static final int ACTION_RELEASED		= 0x02;
	public static final int ACTION_CHARACTER	= 0x03;

	public int key;

	public BmgKeyboardEvent(int action, int key) {
		this.type = 2;
		this.action = action;
		this.key = key;
		// Track the global shift state for the modifier keys
		if (BmgKeyboardEvent.ACTION_PRESSED == action) {
			switch (key) {
				case KEY_ALT:
					BmgEvent.addGlobalShiftState(KEY_ALT);
					break;
				case KEY_SHIFT:
					BmgEvent.addGlobalShiftState(KEY_SHIFT);
					break;
				case KEY_CTRL:
					BmgEvent.addGlobalShiftState(KEY_CTRL);
					break;
			}
		} else {
			switch (key) {
				case KEY_ALT:
					BmgEvent.removeGlobalShiftState(KEY_ALT);
					break;
				case KEY_SHIFT:
					BmgEvent.removeGlobalShiftState(KEY_SHIFT);
					break;
				case KEY_CTRL:
					BmgEvent.removeGlobalShiftState(KEY_CTRL);
					break;
			}
		}
	}

	public String toString() {
		String keyString;
		// Codes below 20 or above 127 print as XXX. For example, 0x41 prints as 'A'.
		if (key < 20 || key > 127) {
			keyString = "XXX";
		} else {
			keyString = "" + (char) key;
		}
		String actionString;
		switch (action) {
			case ACTION_PRESSED:
				actionString = "Pressed  ";
				break;
			case ACTION_RELEASED:
				actionString = "Released ";
				break;
			case ACTION_CHARACTER:
				actionString = "Character";
				break;
			default:
				actionString = "UnknownAction(" + action + ")";
		}
		return "BmgKeyboardEvent{time: " + time + "; " +
		actionString + "; 0x" + Integer.toHexString(key).toUpperCase() + "' " + keyString + "'}";
	}
}
