package com.ibm.ive.degas.input;

import com.ibm.ive.egfx.Point;

/**
 * A controller delegate which handles pointer events.
 * @see com.ibm.ive.degas.Controller
 */public interface PointerEventHandler {
	/**
	 * Receives notification that a pointer button has been pressed.
	 */
	boolean pointerDown(Point aPoint);
	/**
	 * Receives notification that the pointer has moved while unclicked.
	 */
	boolean pointerMove(Point aPoint);
	/**
	 * Receives notification that a pointer button has been released.
	 */
	boolean pointerUp(Point aPoint);
}
