/*
 * Base for a feature that belongs to a P3mlCarFeatures owner: power and program switches go to
 * that owner, so subclasses only supply turnOn and turnOff.
 */
package com.ibm.ive.p3ml.samples.carradio;

import com.ibm.ive.mlrf.apis.IRenderingArea;
import com.ibm.ive.util.uri.URI;

public abstract class P3mlSingleCarFeature extends P3mlAbstractCarFeature {
    protected P3mlCarFeatures owner;
    
    public P3mlSingleCarFeature(IRenderingArea renderer, String base, P3mlCarFeatures owner) {
        super(renderer, base);
        this.owner= owner;
    }
    
    public void switchPower(URI base) {
        owner.switchPower(base);
    }
    
    protected void pgrmSwitch(String action, URI base) {
        owner.pgrmSwitch(action, base);        
    }
}
