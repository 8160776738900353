package com.ibm.ive.p3ml.samples.doc;

import com.ibm.ive.mlrf.apis.IRenderingArea;

/**
 * <p>This code just loads a page, no handling of events is done thus nothing happens when the different elements are clicked
 */
public class NoBehaviorSample extends AbstractSample {

    /**
     * This class adds no event handling; the page is only displayed.
     */
    public NoBehaviorSample() {
        this(null);
    }

    public NoBehaviorSample(IRenderingArea renderingArea) {
        super(renderingArea);
    }

    /**
     * Nothing to release.
     */
    protected void uninstall() {
    }


}
