package com.ibm.ive.p3ml.samples.doc;

import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.apis.IRenderingArea;

/*
 * HelloWorld05.java is just a simple class that write Hello on stdout when hello link is clicked and World when World link is clicked.
 */
public class HelloWorld05 extends AbstractSample {

    public HelloWorld05() {
        this(null);
    }

    public HelloWorld05(IRenderingArea renderingArea) {
        super(renderingArea);
    }

    /**
     * Uses print, not println, so a hello click then a world click writes "Hello World!" on one
     * line.
     */
    public void handleEvent(HyperlinkEvent e) {
        if ("helloClick".equals(e.getRef()))
            System.out.print("Hello ");
        else if ("worldClick".equals(e.getRef()))
            System.out.print("World!");
    }

    /**
     * Nothing to release: this sample holds no elements or threads.
     */
    protected void uninstall() {
    }


}
