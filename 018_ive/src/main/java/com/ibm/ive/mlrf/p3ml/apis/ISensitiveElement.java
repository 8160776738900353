package com.ibm.ive.mlrf.p3ml.apis;

import com.ibm.ive.mlrf.apis.IFocusColor;
import com.ibm.ive.mlrf.apis.IHyperlinkReference;
import com.ibm.ive.mlrf.apis.IMasked;
import com.ibm.ive.mlrf.apis.IMouseSimulation;
import com.ibm.ive.mlrf.apis.ISwitchType;

/**
 * This class is a wrapper to allow Portable MLRF rendering to output P3ML properly  
 */
public interface ISensitiveElement extends IVisualObject, IFocusColor, ISwitchType, IHyperlinkReference, IMasked, IMouseSimulation {

}
