package com.ibm.ive.degas.input;

import com.ibm.ive.egfx.KeyboardEvent;

/**
 * A controller delegate which handles keyboard events.
 * @see com.ibm.ive.degas.Controller
 */
public interface KeyboardEventHandler {
	/**
	 * This notification method is called to indicate the object has been given the keyboard focus.
	 */
	void getKeyboardFocus();
	/**
	 * This method receives keyboard tracking events.
	 */
	boolean keyboardEvent(KeyboardEvent event);
	/**
	 * This notification method is called to indicate the object has lost the keyboard focus.
	 */
	void loseKeyboardFocus();
}
