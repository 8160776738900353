package com.ibm.ive.mlrf.apis;

import com.ibm.ive.pgl.Color;

/**
 * API interface for elements that have a background color.
 */
public interface IBgColor extends IDrawing {
	// implementors must implement:
	/**
	 * Set the background color for this element.
	 */
	public void setBgColor(Color bgColor);
	/**
	 * Get the background color for this element.
	 */
	public Color getBgColor();
}
