package com.ibm.ive.mlrf.apis;

/**
 * Interface used by Button and ToggleButton for label offset.
 * As this interface derives from IDrawing, members of this interface must
 * trigger a refresh by default.
 */
public interface ILabelOffset extends IDrawing {

	// methods
	// implementors must implement:
	/**
	 * Sets the label vertical offset for this instance.
	 */
	public void setLabelYOffset(int labelYOffset);
	/**
	 * Returns the label vertical offset for this instance.
	 */
	public int getLabelYOffset();
	/**
	 * Sets the label horizontal offset for this instance.
	 */
	public void setLabelXOffset(int labelXOffset);
	/**
	 * Returns the label horizontal offset for this instance.
	 */
	public int getLabelXOffset();
}
