package com.ibm.ive.mlrf.p3ml.apis;

import com.ibm.ive.mlrf.apis.IBackground;
import com.ibm.ive.mlrf.apis.IFgColor;
import com.ibm.ive.mlrf.apis.IHyperlinkReference;
import com.ibm.ive.mlrf.apis.ILabel;
import com.ibm.ive.mlrf.apis.IMouseSimulation;
import com.ibm.ive.mlrf.apis.IState;
import com.ibm.ive.mlrf.apis.ISwitchType;

/** 
 * This class is a wrapper to allow portable MLRF rendering to output P3ML properly  
 */
public interface ISwitchElement extends IVisualObject, IBackground, IFgColor, IState, ISwitchType, IHyperlinkReference, ILabel, IMouseSimulation {
    /**
     * automatically switching to the opposite when clicked
     */
    public boolean getAutoSwitch();
    /**
     * automatically switching to the opposite when clicked
     */
    public void setAutoSwitch(boolean value);
}
