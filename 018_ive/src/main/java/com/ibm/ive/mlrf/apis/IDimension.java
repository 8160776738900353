package com.ibm.ive.mlrf.apis;

import com.ibm.ive.pgl.Rectangle;

/**
 * API interface for elements that have a dimension (a width and height, <i>i.e.</i>, elements that are frames for
 * document content.
 */
public interface IDimension extends IDrawing {
	// implementors must implement:
	/**
	 * Sets the height.
	 */
	public void setHeight(int height);
	/**
	 * Sets the width.
	 */
	public void setWidth(int width);
	/**
	 * Sets the height and width.
	 */
	public void setDimension(int width, int height);
	/**
	 * Gets the height.
	 */
	public int getHeight();
	/**
	 * Gets the width.
	 */
	public int getWidth();
	/**
	 * Returns the clipping rectangle for this interface.
	 */
	public Rectangle getClipRect();
}
