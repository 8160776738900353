package com.ibm.ive.mlrf.apis;

import com.ibm.ive.pgl.Color;

/**
 * Interface for elements that carry a focus color.
 */
public interface IFocusColor extends IDrawing {
	/**
	 * Set the focus color.
	 * @param focusColor the focus color.
	 */
	public void setFocusColor(Color focusColor);
	/**
	 * Get the focus color.
	 */
	public Color getFocusColor();
}
