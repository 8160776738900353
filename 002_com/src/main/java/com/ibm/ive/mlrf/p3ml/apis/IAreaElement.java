package com.ibm.ive.mlrf.p3ml.apis;

import com.ibm.ive.mlrf.apis.IBackground;
import com.ibm.ive.mlrf.apis.IBorder;
import com.ibm.ive.mlrf.apis.IFgColor;
import com.ibm.ive.mlrf.apis.IFont;

/**
 * The general interface for elements that display content inside a box:
 * &lt;BUTTON>, &lt;LIST>, &lt;LABEL>...
 * <P>
 * 
 */
public interface IAreaElement extends IVisualObject, IBackground, IBorder, IFgColor, IFont {
};
