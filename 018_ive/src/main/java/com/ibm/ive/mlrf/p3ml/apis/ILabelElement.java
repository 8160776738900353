package com.ibm.ive.mlrf.p3ml.apis;

import com.ibm.ive.mlrf.apis.IFgColor;
import com.ibm.ive.mlrf.apis.ILabelAlignment;
import com.ibm.ive.mlrf.apis.IText;
import com.ibm.ive.mlrf.apis.IWrappable;

/**
 * This class is a wrapper to allow Portable MLRF rendering to output P3ML properly  
 */
public interface ILabelElement extends IVisualObject, IFgColor, ILabelAlignment, IWrappable, IText {

}
