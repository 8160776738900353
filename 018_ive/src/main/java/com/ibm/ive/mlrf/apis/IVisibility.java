package com.ibm.ive.mlrf.apis;

/**
 * API interface for elements that are visible, <i>i.e.</i>, Boxes, Buttons, etc.
 *
 * Implementors must override the refresh methods
 * to call appropriate "on*" methods when appropriate to insert JavaScript events into the
 * event queue. Other commands on this interface must also trigger a refresh by default.
 */
public interface IVisibility extends IDrawing {
	// implementors must implement:
	/**
	 * Sets the visibility of this element. If true, then the element should be visible.
	 */
	public void setVisible(boolean visible);
	/**
	 * Gets the visibility of this element.
	 */
	public boolean getVisible();
}
