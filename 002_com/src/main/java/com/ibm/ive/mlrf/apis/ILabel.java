package com.ibm.ive.mlrf.apis;

/**
 * A text label that also carries font, alignment and offset settings.
 */
public interface ILabel extends IFont , ILabelAlignment, ILabelOffset {

	/**
	 * @param label string to set.
	 */
	void setLabel(String label);
	
	String getLabel();

}
