/*
 * Prints each event ref, then scrolls the element "frame" by 20 in the direction named by the ref.
 * Other refs are only printed.
 */
package com.ibm.ive.p3ml.samples.doc;

import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.apis.IRenderingArea;

/**
 * <p>This code shows how the viewport can be scrolled.
 */
public class ScrollingSample extends AbstractSample {

    public ScrollingSample() {
        this(null);
    }

    public ScrollingSample(IRenderingArea renderingArea) {
        super(renderingArea);
    }

    public void handleEvent(HyperlinkEvent e) {
        String ref = e.getRef();
        System.out.println("Event: <"+ref+">");
        if (ref.equals("left")) {
            getFrame().scrollLeft(20);
        } else if (ref.equals("right")) {
            getFrame().scrollRight(20);
        } else if (ref.equals("up")) {
            getFrame().scrollUp(20);
        } else if (ref.equals("down")) {
            getFrame().scrollDown(20);
        }
    }

    /**
     * Looks up the frame on every call without caching. The element is cast to IRenderingArea
     * because the scroll methods belong to that type.
     */
    protected IRenderingArea getFrame() {
        return (IRenderingArea)getRenderingArea().getElement("frame");
    }

    protected void uninstall() {
    }


}
