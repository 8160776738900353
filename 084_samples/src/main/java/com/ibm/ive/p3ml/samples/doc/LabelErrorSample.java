/*
 * On the "runTest" event, sets the text of the element with id "label" to "Foo" and redraws it;
 * any other event is ignored.
 */
package com.ibm.ive.p3ml.samples.doc;

import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.apis.IRenderingArea;
import com.ibm.ive.mlrf.p3ml.apis.ILabelElement;

/**
 * <p>This class shows how to handle events such as buttons clicks.
 */
public class LabelErrorSample extends AbstractSample {

    public LabelErrorSample() {
        this(null);
    }

    public LabelErrorSample(IRenderingArea renderingArea) {
        super(renderingArea);
    }

    public void handleEvent(HyperlinkEvent e) {
        if ("runTest".equals(e.getRef())) {
            // If this element does not implement ILabelElement, the cast throws
            // ClassCastException. If it is missing, setText throws NullPointerException.
            ILabelElement label = (ILabelElement)getRenderingArea().getElement("label");
            label.setText("Foo");
            label.refresh();
        }
    }

    protected void uninstall() {
    }


}
