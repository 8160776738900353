package com.ibm.ive.mlrf.p3ml.applet;

import com.ibm.ive.mlrf.applet.MLApplet;
import com.ibm.ive.mlrf.io.DOMRequestManager;
import com.ibm.ive.mlrf.p3ml.viewer.P3mlInstall;

/**
 * Applet that installs P3ml support and a local error listener on its viewer.
 */
public abstract class P3mlApplet extends MLApplet {
	public void init() {
		P3mlInstall.installP3ml(getViewer());
		getViewer().show();
		// Runs after show(), against the view current at that point; the request manager must be a
		// DOMRequestManager.
		P3mlInstall.installLocalErrorListener(getViewer().getMLView(),
				(DOMRequestManager) getViewer().getDOMRequestManager());
	}
}
