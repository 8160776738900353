package com.ibm.ive.mlrf.apis;

/**
 * API interface for elements that can be disabled, causing them not to draw. A
 * form interface that derives from this interface must paint itself in a
 * "greyed-out" fashion, and an element that derives from this interation must
 * not draw (not even the border if it has one).
 */
public interface IDisabling {
	// implementors must implement:
	/**
	 * Returns the disabled state for this interface.
	 */
	public boolean getDisabled();
	/**
	 * Sets the disabled state for this interface.
	 */
	public void setDisabled(boolean disabled);
}
