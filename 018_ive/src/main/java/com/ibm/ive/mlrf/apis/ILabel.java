package com.ibm.ive.mlrf.apis;

/**
 * Interface used by Button and ToggleButton.
 */
public interface ILabel extends IFont, ILabelAlignment, ILabelOffset, IWrappable {

	// methods
	// implementors must implement:
	/**
	 * Sets the label for this interface.
	 */
	public void setLabel(String labelText);
	/**
	 * Returns the label for this interface.
	 */
	public String getLabel();
}
