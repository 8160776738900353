package com.ibm.ive.mlrf.awt;

import com.ibm.ive.pgl.Key;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Forwards the AWT key events of a MLView to its output device view.
 */

final class MLViewClosure2 extends KeyAdapter {
	private final MLView view;

	MLViewClosure2(MLView view) {
		this.view = view;
	}
	
	/**
	* Listen to any keyPressed raw event from the AWT keyboard
	*/
	public void keyPressed(KeyEvent ke) {
		Key key = view.keyFrom(ke, true);
		// Keys that keyFrom cannot map are ignored.
		if (key == null) return;
		int mod = view.modifiersFrom(ke);
		view.outputDeviceView.keyPressed(key, mod, ke.getWhen());
		// A key with a character is also sent as a typed event, built with the second keyFrom
		// form.
		if (key.keyChar != 0) {
			view.outputDeviceView.keyTyped(view.keyFrom(ke, false), mod, ke.getWhen());
		}
		// Focus is taken back after a TAB so it does not move off the view.
		if (ke.getKeyCode() == KeyEvent.VK_TAB) view.requestFocus();
	}
	public void keyReleased(KeyEvent ke) {
		// Releases are reported only as released events, never as typed.
		Key key = view.keyFrom(ke, true);
		if (key == null) return;
		int mod = view.modifiersFrom(ke);
		view.outputDeviceView.keyReleased(key, mod, ke.getWhen());
	}
}
