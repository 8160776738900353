package com.ibm.ive.bmg;

public class BmgKeyboardEvent extends BmgEvent {

	// Key action
	public static final int ACTION_PRESSED		= 0x01;
	public static final int ACTION_RELEASED		= 0x02;
	public static final int ACTION_CHARACTER	= 0x03;

	public int key;

	public BmgKeyboardEvent(int action, int key) {
		// Type 2 identifies keyboard events.
		this.type = 2;
		this.action = action;
		this.key = key;
		// Track the global shift state for the modifier keys
		if (BmgKeyboardEvent.ACTION_PRESSED == action) {
			switch (key) {
				// These three modifier key codes double as their own shift-state bits.
				case 0x10000:
					BmgEvent.addGlobalShiftState(0x10000);
					break;
				case 0x20000:
					BmgEvent.addGlobalShiftState(0x20000);
					break;
				case 0x40000:
					BmgEvent.addGlobalShiftState(0x40000);
					break;
			}
		} else {
			switch (key) {
				case 0x10000:
					BmgEvent.removeGlobalShiftState(0x10000);
					break;
				case 0x20000:
					BmgEvent.removeGlobalShiftState(0x20000);
					break;
				case 0x40000:
					BmgEvent.removeGlobalShiftState(0x40000);
					break;
			}
		}
	}

	public String toString() {
		String keyString;
		// Codes outside 20 to 127 print as a placeholder rather than as a character.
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
