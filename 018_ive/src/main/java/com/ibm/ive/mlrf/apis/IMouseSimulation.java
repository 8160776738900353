package com.ibm.ive.mlrf.apis;

/**
 * API interface to simulate mouse events using the keypad.
 */
public interface IMouseSimulation {
	// implementors must implement:
	/**
	 * Perform a pointing device press and release simulation on the interface at the
	 * current position on the screen.
	 */
	public void pressThenReleaseMouse();
	/**
	 * Perform a pointing device press and release simulation on the interface at the
	 * indicated position. This position is relative to the interface, not the document.
	 */
	public void pressThenReleaseMouse(int x,int y);
	/**
	 * Perform a pointing device press simulation on the interface at the
	 * current position on the screen.
	 */
	public void pressMouse();
	/**
	 * Perform a pointing device press simulation on the interface at the
	 * indicated position. This position is relative to the interface, not the document.
	 */
	public void pressMouse(int x,int y);
	/**
	 * Perform a pointing device release simulation on the interface at the
	 * current position on the screen.
	 */
	public void releaseMouse();
	/**
	 * Perform a pointing device release simulation on the interface at the
	 * indicated position. This position is relative to the interface, not the document.
	 */
	public void releaseMouse(int x,int y);
	/**
	 * Perform a pointing device drag simulation on the interface from the
	 * current position on the screen to the indicated position. This position
	 * is relative to the interface, not the document.
	 */
	public void dragMouseTo(int x,int y);
}
