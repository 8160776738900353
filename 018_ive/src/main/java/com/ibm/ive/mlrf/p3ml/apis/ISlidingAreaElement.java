package com.ibm.ive.mlrf.p3ml.apis;

import com.ibm.ive.mlrf.apis.IBackground;
import com.ibm.ive.mlrf.apis.IBorder;
import com.ibm.ive.mlrf.apis.IHyperlinkReference;
import com.ibm.ive.mlrf.apis.ISwitchType;

/**
 * This class is a wrapper to allow Portable MLRF rendering to output P3ML properly  
 */
public interface ISlidingAreaElement extends IVisualObject , IBackground, IBorder,  ISwitchType,IHyperlinkReference {
	/**
	 * Indicate whether the area is place vertical or horizontal
	 *
	 */
	public void setVMotion(boolean b);
	/**
	 * Whether the area moves vertically.
	 */
	public boolean getVMotion();
	/**
	 * Indicate whether the area is place vertical or horizontal
	 *
	 */
	public void setHMotion(boolean b);
	/**
	 * Whether the area moves horizontally.
	 */
	public boolean getHMotion();
	/**
	 * to give the range to slide the area vertically of horizontally
	 * the range is in percent [0..100]
	 */
	public void setRangeMin(int _min);
	/**
	 * Lower bound of the slide range, in percent.
	 */
	public int getRangeMin();
	/**
	 * to give the range to slide the area vertically of horizontally
	 * the range is in percent [0..100]
	 */
	public void setRangeMax(int _max);
	/**
	 * Upper bound of the slide range, in percent.
	 */
	public int getRangeMax();
}
