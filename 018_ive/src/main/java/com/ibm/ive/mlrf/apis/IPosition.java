package com.ibm.ive.mlrf.apis;

import com.ibm.ive.pgl.Point;

/**
 * API interface for elements that have an X- and Y-position, <i>e.g.</i>,
 * elements that are visual primitives.
 */
public interface IPosition extends IDrawing {
	// constants describing horizontal alignment:
	/**
	 * The element is positioned at the specified location by aligning it to the left.
	 */
	public static final short LEFT   = 0;
	/**
	 * The element is positioned at the specified location by centering horizontally.
	 */
	public static final short CENTER = 5;
	/**
	 * The element is positioned at the specified location by aligning it to the right.
	 */
	public static final short RIGHT  = 10;
	// constants describing vertical alignment:
	/**
	 * The element is positioned at the specified location by aligning it to the top.
	 */
	public static final short TOP    = 0;
	/**
	 * The element is positioned at the specified location by centering vertically.
	 */
	public static final short MIDDLE = 5;
	/**
	 * The element is positioned at the specified location by aligning it to the bottom.
	 */
	public static final short BOTTOM = 10;

	// methods
	// implementors must implement:
	/**
	 * Return the X-coordinate for this instance as a percentage of the page size.
	 * The return value of this method depends on the type of positioning (fixed, relative, etc).
	 * For example, a relative element may return 53 as its position percent and -3 as
	 * its new getX() because the X value was changed.
	 */
	public int getXPercent();
	/**
	 * Return the X-coordinate for this instance as an absolute measure, in pixels.
	 * The return value of this method depends on the type of positioning (fixed, relative, etc).
	 */
	public int getX();
	/**
	 * Return the Y-coordinate for this instance as a percentage of the page size.
	 * The return value of this method depends on the type of positioning (fixed, relative, etc).
	 * E.g., a relative element may return 53 as its position percent and -3 as
	 * its new getY() because the Y value was changed.
	 */
	public int getYPercent();
	/**
	 * Return the Y-coordinate for this instance as an absolute measure, in pixels.
	 * The return value of this method depends on the type of positioning (fixed, relative, etc).
	 */
	public int getY();
	/**
	 * Sets the new x value. This sets both the pixel value and the
	 * percentage, but may not actually set the absolute position because
	 * it may be a relative position.
	 */
	public void setXPercent(int x);
	/**
	 * Sets the new x value. This sets both the pixel value and the
	 * percentage, but may no actually set the absolute position because
	 * it may be a relative position.
	 */
	public void setX(int x);
	/**
	 * Sets the new y value. This sets both the pixel value and the
	 * percentage, but may no actually set the absolute position because
	 * it may be a relative position.
	 */
	public void setYPercent(int y);
	/**
	 * Sets the new y value. This sets both the pixel value and the
	 * percentage, but may no actually set the absolute position because
	 * it may be a relative position.
	 */
	public void setY(int y);

	/**
	 * Get the x position of this interface in page coordinates. This is
	 * the x value that this sets at the relative element, or the
	 * x value that would have been set in a fixed element.
	 */
	public int getXPage();
	/**
	 * Get the y position of this interface in page coordinates. This is
	 * the y value that this sets at the relative element, or the
	 * y value that would have been set in a fixed element.
	 */
	public int getYPage();
	/**
	 * Set the horizontal alignment of this element. One of the LEFT, CENTER or RIGHT
	 * constants.
	 */
	public void setHAlign(short hAlign);
	/**
	 * Get the horizontal alignment of this element. One of the LEFT, CENTER or RIGHT
	 * constants.
	 */
	public short getHAlign();
	/**
	 * Set the vertical alignment of this element. One of the TOP, MIDDLE or BOTTOM
	 * constants.
	 */
	public void setVAlign(short vAlign);
	/**
	 * Get the vertical alignment of this element. One of the TOP, MIDDLE or BOTTOM
	 * constants.
	 */
	public short getVAlign();
	/**
	 * Align this element both vertically and horizontally. Valid values for the hAlign and vAlign
	 * field are one of the LEFT, CENTER, or RIGHT constants and one of the TOP, MIDDLE, or BOTTOM
	 * constants.
	 */
	public void setHVAlign(short hAlign,short vAlign);

	/**
	 * translate this entity in position by the displacement given.
	 */
	public void translateBy(Point position);

	/**
	 * translate this entity in position by the displacement given.
	 */
	public void translateBy(int x,int y);

	/**
	 * move this entity to the destination given in position.
	 */
	public void moveTo(Point position);

	/**
	 * move this entity to the destination given in position.
	 */
	public void moveTo(int x,int y);
}
