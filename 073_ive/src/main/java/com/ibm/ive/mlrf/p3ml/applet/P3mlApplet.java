package com.ibm.ive.mlrf.p3ml.applet;

import com.ibm.ive.mlrf.applet.MLApplet;
import com.ibm.ive.mlrf.p3ml.viewer.P3mlInstall;

/**
 * An applet implementation for a P3ML file viewer.
 */
public abstract class P3mlApplet extends MLApplet {
	
	/**
	 * Installs P3ML support before showing the viewer, so the first display already has P3ML
	 * available.
	 */
	public void init() {
		P3mlInstall.installP3ml(getViewer());								// install P3ML support into the viewer
		getViewer().show();													// Make sure view is visible
	}	
}
