package com.ibm.ive.mlrf.p3ml.apis;

import com.ibm.ive.mlrf.apis.IBooleanState;
import com.ibm.ive.mlrf.apis.IDimension;
import com.ibm.ive.mlrf.apis.IMasked;
import com.ibm.ive.mlrf.apis.IMouseSimulation;

/**
 * This class is a wrapper to allow Portable MLRF rendering to output P3ML properly  
 */
public interface IListItem  extends IDimension, IBooleanState, IMasked, IThreeStatesFgColor, 
	IThreeStatesBgColor, IThreeStatesLabel, IThreeStatesBitmap, IMouseSimulation {

}
