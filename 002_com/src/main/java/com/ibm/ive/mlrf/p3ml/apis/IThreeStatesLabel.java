package com.ibm.ive.mlrf.p3ml.apis;

import com.ibm.ive.mlrf.apis.ILabel;

/**
 * Labels for the "On", "Off" and "Intermediate" states.
 * 
 */
public interface IThreeStatesLabel extends ILabel {

	/**
	 * Set text displayed when the CHECKBOX is "On:". This is valid only for the
	 * 3 states checkbox (the STATE field of the parameter is set to 2).
	 *@param text the text to use
	 */
	public void setOnLabel(String text);
	/**
	 * Returns the text of the CHECKBOX. This is valid only for the
	 * 3 states checkbox (the STATE field of the parameter is set to 2).
	 *@return the text to use
	 */
	public String getOnLabel();

	/**
	 * Set text displayed when the CHECKBOX is "Off". This is valid only for the
	 * 3 states checkbox (the STATE field of the parameter is set to 2).
	 *@param text the text to use
	 */
	public void setOffLabel(String text);
	/**
	 * Returns the text of the CHECKBOX. This is valid only for the
	 * 3 states checkbox (the STATE field of the parameter is set to 2).
	 *@return the text to use
	 */
	public String getOffLabel();

	/**
	 * Set text displayed when the CHECKBOX is "Intermediate". This is valid only for the
	 * 3 states checkbox (the STATE field of the parameter is set to 2).
	 *@param text the text to use
	 */
	public void setIntLabel(String text);
	/**
	 * Returns the text of the CHECKBOX. This is valid only for the
	 * 3 states checkbox (the STATE field of the parameter is set to 2).
	 *@return the text to use
	 */
	public String getIntLabel();
}
