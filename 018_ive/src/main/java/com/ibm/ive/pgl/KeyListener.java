package com.ibm.ive.pgl;

/**
 * Receives the key events of the focused element.
 */
public interface KeyListener {
	/**
	 * DefaultKeyListener implements all three as empty methods to override.
	 */
	public void keyPressed(KeyEvent e);

	public void keyReleased(KeyEvent e);

	public void keyTyped(KeyEvent e);
}
