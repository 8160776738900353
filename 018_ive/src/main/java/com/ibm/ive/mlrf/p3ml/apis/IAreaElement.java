package com.ibm.ive.mlrf.p3ml.apis;

import com.ibm.ive.mlrf.apis.IBackground;
import com.ibm.ive.mlrf.apis.IBorder;
import com.ibm.ive.mlrf.apis.IFgColor;
import com.ibm.ive.mlrf.apis.IFont;

/**
 * This class is a wrapper to allow Portable MLRF rendering to output P3ML properly  
 */
public interface IAreaElement extends IVisualObject, IBackground, IBorder, IFgColor, IFont  {
    /**
     * returns true if the area may overlap other areas
     * @see #setOverlap(boolean)
     */
    public boolean getOverlap();

    /**
     * set if the area may overlap other areas
     * @see #getOverlap()
     */
    public void setOverlap(boolean val);
}
