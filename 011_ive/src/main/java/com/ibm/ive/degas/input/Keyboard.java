package com.ibm.ive.degas.input;

import com.ibm.ive.degas.Controller;
import com.ibm.ive.egfx.KeyboardEvent;
import com.ibm.ive.egfx.KeyboardEventListener;

/**
 * Keyboard input is forwarded to a single replaceable handler; focus changes happen only through
 * setEventHandler.
 */
public class Keyboard extends InputDevice implements KeyboardEventListener {

	private static Keyboard singleton = new Keyboard();
    KeyboardEventHandler eventHandler;
	protected Controller focusController;

	public KeyboardEventHandler getEventHandler() {
		return eventHandler;
	}

	/**
	 * Returns the singleton keyboard.
	 */
	public static Keyboard getSingleton() {
		return singleton;
	}

	/**
	 * Invoked by the display system in response to keyboard events.
	 * @param event com.ibm.ive.egfx.KeyboardEvent
	 */
	public void keyboardEvent(KeyboardEvent event) {
		// With no handler installed, keyboard events are dropped, and the handler's boolean result
		// is ignored.
		if (getEventHandler() != null) {
			getEventHandler().keyboardEvent(event);
		}
	}

	/**
	 * Registers the event handler for keyboard input.
	 * @param newValue com.ibm.ive.degas.input.KeyboardEventHandler
	 */
	public void setEventHandler(KeyboardEventHandler newValue) {
		// The old handler is told it lost focus before the new one is installed, so no two
		// handlers believe they hold focus at once.
		if (eventHandler != null) {
			eventHandler.loseKeyboardFocus();
		}
		// Setting the same handler again still calls loseKeyboardFocus and then getKeyboardFocus
		// on it; passing null just removes focus.
		this.eventHandler = newValue;
		if (eventHandler != null) {
			eventHandler.getKeyboardFocus();
		}
	}

}
