package com.ibm.ive.mlrf.p3ml.apis;

import com.ibm.ive.mlrf.apis.IFgColor;
import com.ibm.ive.pgl.Color;

/**
 * Foreground colors for the "On", "Off" and "Intermediate" states.
 */

public interface IThreeStatesFgColor extends IFgColor {

	/**
	 * Set ForeGround color when it is "On:". This is valid only for the
	 * 3 states checkbox (the STATE field of the parameter is set to 2).
	 *@param c the color
	 */
	void setOnColor(Color c);
	/**
	 * Returns the foreground color used in the "On" state.
	 */
	Color getOnColor();

	/**
	 * Set the ForeGround color when it is "Off".
	 *@param c the color
	 */
	void setOffColor(Color c);
	/**
	 * Returns the foreground color used in the "Off" state.
	 */
	Color getOffColor();

	/**
	 * Set the ForeGround color when it is "Intermediate". This is valid only for the
	 * 3 states checkbox (the STATE field of the parameter is set to 2).
	 *@param c the color
	 */
	void setIntColor(Color c);
	/**
	 * Returns the foreground color used in the "Intermediate" state.
	 */
	Color getIntColor();
}
