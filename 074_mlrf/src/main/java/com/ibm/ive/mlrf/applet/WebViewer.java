package com.ibm.ive.mlrf.applet;

import com.ibm.ive.mlrf.awt.AbstractAwtViewer;
import com.ibm.ive.pgl.Point;

import java.applet.Applet;

/**
 * Viewer that installs its view directly on an applet and takes its extent from it.
*/
public class WebViewer extends AbstractAwtViewer {

    private Applet applet;

    public WebViewer(Applet applet) {
        // Size is read from the applet once, at construction; getDefaultExtent reads it again on
        // each call.
        super(applet.getWidth(), applet.getHeight());
        this.applet = applet;
    }

    public void show() {
        buildFrame();
    }

    public void buildFrame() {
        installMLViewOn(applet);
    }

    public Point getDefaultExtent() {
        return new Point(applet.getWidth(), applet.getHeight());
    }

}
