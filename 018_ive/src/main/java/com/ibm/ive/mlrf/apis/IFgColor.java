package com.ibm.ive.mlrf.apis;

import com.ibm.ive.pgl.Color;

/**
 * API interface for elements that have a foreground color.
 */
public interface IFgColor extends IDrawing {
	// implementors must implement:
	/**
	 * Set the foreground color of the element.
	 */
	public void setFgColor(Color fgColor);
	/**
	 * Get the foreground color of the element.
	 */
	public Color getFgColor();
}
