/*
 * Opens a 320 by 200 SWT P3ML viewer with HTML fonts, builds a P3mlCarFeatures object on the
 * viewer's rendering area and calls turnOff on it, then starts the viewer.
 */
package com.ibm.ive.p3ml.samples.carradio.swt;

import com.ibm.ive.mlrf.IViewer;
import com.ibm.ive.mlrf.p3ml.swt.SwtP3mlViewer;
import com.ibm.ive.p3ml.samples.carradio.P3mlCarFeatures;
import com.ibm.ive.util.uri.URIonClass;

public class SwtCarRadioLauncher {
	/**
	 * Constructor for SwtCarRadioLauncher
	 */
	public SwtCarRadioLauncher() {
		super();
	}
	/**
	 * Starts the application.
	 */
	public static void main(String args[]) {
		launch();
	}
	public static void launch() {
		IViewer viewer = new SwtP3mlViewer(320, 200);
		viewer.installHtmlFonts();
		viewer.show();
		
		P3mlCarFeatures carFeatures = new P3mlCarFeatures(viewer.getRenderingArea(), null);
		carFeatures.turnOff(new URIonClass(P3mlCarFeatures.class, null));

		// The viewer is started only after the car features have been attached to its rendering
		// area.
		viewer.start();
	}
}
