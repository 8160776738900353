package com.ibm.ive.mlrf.p3ml.apis;

import com.ibm.ive.mlrf.apis.IBooleanState;
import com.ibm.ive.mlrf.apis.IBorder;
import com.ibm.ive.mlrf.apis.IHyperlinkReference;
import com.ibm.ive.mlrf.apis.IMasked;
import com.ibm.ive.mlrf.apis.IMouseSimulation;
import com.ibm.ive.mlrf.apis.ISwitchType;

/** 
 * This class is a wrapper to allow portable MLRF rendering to output P3ML properly  
 */
public interface IButtonElement extends IVisualObject, IBooleanState, ISwitchType,IHyperlinkReference,IMasked, 
        IThreeStatesFgColor, IThreeStatesBgColor, IThreeStatesLabel, IThreeStatesBitmap, IBorder,IMouseSimulation {
    /**
     * automatically switching to the opposite when clicked
     */
    public boolean getAutoSwitch();
    /**
     * automatically switching to the opposite when clicked
     */
    public void setAutoSwitch(boolean value);
}
