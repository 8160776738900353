package com.ibm.ive.mlrf.p3ml.apis;

import com.ibm.ive.mlrf.apis.IBgColor;
import com.ibm.ive.pgl.Color;

/**
 * Background colors for the "On", "Off" and "Intermediate" states.
 * 
 */
public interface IThreeStatesBgColor extends IBgColor {

	/**
	 * Set Background color when it is "On:". This is valid only for the
	 * 3 states checkbox (the STATE field of the parameter is set to 2).
	 *@param c the color
	 */
	void setOnBgColor(Color c);
	/**
	 * Returns the background color used in the "On" state.
	 */
	Color getOnBgColor();

	/**
	 * Set the Background color when it is "Off".
	 *@param c the color
	 */
	void setOffBgColor(Color c);
	/**
	 * Returns the background color used in the "Off" state.
	 */
	Color getOffBgColor();

	/**
	 * Set the Background color when it is "Intermediate". This is valid only
	 * for the 3 states checkbox (the STATE field of the parameter is set to 2).
	 *@param c the color
	 */
	void setIntBgColor(Color c);
	/**
	 * Returns the background color used in the "Intermediate" state.
	 */
	Color getIntBgColor();


}
