package com.ibm.ive.mlrf.apis;

import com.ibm.ive.pgl.Color;

/**
 * API interface for elements that have a border.
 */
public interface IBorder extends IDrawing {
	// constants describing border types:
	/**
	 * Rectangular border.
	 */
	public static final short RECTANGLE = 0;
	/**
	 * Rounded border.
	 */
	public static final short ROUNDED   = 1;
	/**
	 * 3D, flush with page border.
	 */
	public static final short IN3D      = 2;
	/**
	 * 3D, outset from page border.
	 */
	public static final short OUT3D     = 3;

	// implementors must implement:
	/**
	 * Set the border width.
	 */
	public void setBorder(int borderWidth);
	/**
	 * Get the border width.
	 */
	public int getBorder();
	/**
	 * Set the border color.
	 */
	public void setBorderColor(Color borderColor);
	/**
	 * Get the border color.
	 */
	public Color getBorderColor();
	/**
	 * Set the border type. One of the constants in this interface.
	 */
	public void setBorderType(short borderType);
	/**
	 * Get the border type. One of the constants in this interface.
	 */
	public short getBorderType();
}
