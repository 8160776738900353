package com.ibm.ive.p3ml.samples.carradio.awt;

import com.ibm.ive.mlrf.IViewer;
import com.ibm.ive.mlrf.p3ml.awt.AwtP3mlViewer;
import com.ibm.ive.p3ml.samples.carradio.P3mlCarFeatures;
import com.ibm.ive.util.uri.URIonClass;

/**
 * Launches the CarRadio component from within a Frame.
 * 
 * Creates the Viewer (AwtP3mlViewer), installs HTML fonts,
 * shows the viewer and installs the CarFeatures model.
 */
public class AwtCarRadioLauncher {

	/**
	 * Main entry point for the launcher.
	 * 
	 * @param args unused
	 */
	public static void main(String[] args) {
		launch();
	}
	
	/**
	 * Performs the launcher processing.
	 */
	public static void launch() {

		IViewer viewer = new AwtP3mlViewer(320, 200);
		/* Adds the HTML font resources: */
		viewer.installHtmlFonts();
		
		// The frame is shown before the model is installed, and viewer.start() runs last, once the
		// model is on the rendering area.
		viewer.show();
		
		P3mlCarFeatures sm = 
			new P3mlCarFeatures(
				viewer.getRenderingArea(),
				null);
		
		sm.turnOff(new URIonClass(P3mlCarFeatures.class, null));
		
		viewer.start();
	}
}
