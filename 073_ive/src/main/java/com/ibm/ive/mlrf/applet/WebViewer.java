package com.ibm.ive.mlrf.applet;

import com.ibm.ive.mlrf.awt.AbstractAwtViewer;
import com.ibm.ive.pgl.Point;

import java.applet.Applet;

public class WebViewer extends AbstractAwtViewer {

	/**
	 * the applet the view is installed on
	 */
	private Applet applet;

	/**
	 * @param applet the applet providing the extent and hosting the view
	 */
	public WebViewer(Applet applet) {
		// The extent is read from the applet at construction, so a later resize of the applet is
		// not reflected in the viewer's width and height.
		super(applet.getWidth(), applet.getHeight());
		this.applet = applet;
		preInitialization();
	}
	

	public void show() {
		buildFrame();
		setState((short) 1);
		
	}


	public void buildFrame() {
		installMLViewOn(applet);
	}

	/**
	 * The default extent is the applet's size.
	 */
	public Point getDefaultExtent() {
		return new Point(applet.getWidth(), applet.getHeight());
	}

}
