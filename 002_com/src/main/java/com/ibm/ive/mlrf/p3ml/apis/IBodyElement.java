package com.ibm.ive.mlrf.p3ml.apis;

import com.ibm.ive.mlrf.apis.IBackground;
import com.ibm.ive.mlrf.apis.IDimension;
import com.ibm.ive.mlrf.apis.IDisabling;
import com.ibm.ive.mlrf.apis.IFgColor;
import com.ibm.ive.mlrf.apis.IFont;
import com.ibm.ive.mlrf.apis.ILoadingEvent;

/**
 * Interface for the <BODY> tag.
 *
 */
public interface IBodyElement extends IBackground, IDimension, IDisabling, IFgColor, IFont,ILoadingEvent {

}
