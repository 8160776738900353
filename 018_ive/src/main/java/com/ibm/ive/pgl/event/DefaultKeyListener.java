package com.ibm.ive.pgl.event;

import com.ibm.ive.pgl.KeyEvent;
import com.ibm.ive.pgl.KeyListener;

/**
 * A KeyListener ignoring every key event; override the methods of the events wanted.
 */
public class DefaultKeyListener implements KeyListener {
	/**
	 * Empty: subclasses override only the events they need.
	 */
	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}
}
