package com.ibm.ive.mlrf.apis;

/**
 * API interface for elements that have label alignment.
 *
 * The alignment is either LEFT, CENTER, or RIGHT for horizontal alignment
 * and TOP, MIDDLE, or BOTTOM for vertical alignment.
 *
 * As this interface derives from IDrawing, members of this interface must
 * trigger a refresh by default.
 */
public interface ILabelAlignment extends IDrawing {

	// methods
	// implementors must implement:
	/**
	 * Sets the label vertical alignment for this instance.
	 */
	public void setLabelVAlign(short labelVAlign);
	/**
	 * Returns the label vertical alignment for this instance.
	 */
	public short getLabelVAlign();
	/**
	 * Sets the label horizontal alignment for this instance.
	 */
	public void setLabelHAlign(short labelHAlign);
	/**
	 * Returns the label horizontal alignment for this instance.
	 */
	public short getLabelHAlign();
}
