/*
 * An abstract applet that owns one viewer built on itself, starting it when the applet starts and
 * shutting it down when the applet is destroyed.
 */
package com.ibm.ive.mlrf.applet;

import com.ibm.ive.mlrf.IViewer;

import java.applet.Applet;

public abstract class MLApplet extends Applet {
	private IViewer viewer;
	
	public MLApplet() {
		// Built here rather than in start, so getViewer returns it before the applet starts.
		viewer = new WebViewer(this);
	}

	public void destroy() {
		viewer.shutDown();
	}
	
	public IViewer getViewer() {
		return viewer;
	}
	
	/* (non-Javadoc)
	 * @see java.applet.Applet#start()
	 */
	public void start() {
		viewer.start();
	}
}
