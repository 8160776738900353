package com.ibm.ive.mlrf.p3ml.apis;

import com.ibm.ive.mlrf.apis.IBackground;
import com.ibm.ive.mlrf.apis.IBorder;
import com.ibm.ive.mlrf.apis.IHyperlinkReference;
import com.ibm.ive.mlrf.apis.ISwitchType;

/**
 *This interface represents the &lt;SLIDINGAREA> tag.
 * 
 */
public interface ISlidingAreaElement extends IVisualObject, IBackground, IBorder, ISwitchType, IHyperlinkReference {


	/**
	 * Set whether or not vertical scrollbar motion is enabled 
	 * by mouse movement.
	 * @param status <code>true</code> if vertical extent
	 * is controllable by mouse-drag
	 */
	public void setVMotion( boolean status);

	/**
	 * Returns  whether or not vertical scrollbar motion is enabled 
	 * by mouse movement. 
	 * @return <code>true</code> if vertical extent
	 * is controllable by mouse-drag
	 */
	public boolean getVMotion();

	/**
	 * Set whether or not horizontal scrollbar motion is enabled 
	 * by mouse movement.
	 * @param status <code>true</code> if horizontal extent
	 * is controllable by mouse-drag
	 */
	public void setHMotion( boolean status);

	/**
	 * Returns  whether or not horizontal scrollbar motion is enabled 
	 * by mouse movement. 
	 * @return <code>true</code> if horizontal extent
	 * is controllable by mouse-drag
	 */
	public boolean getHMotion();

}
