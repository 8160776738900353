package com.ibm.ive.p3ml.samples.carradio.applet;

import com.ibm.ive.mlrf.p3ml.applet.P3mlApplet;
import com.ibm.ive.p3ml.samples.carradio.P3mlCarFeatures;
import com.ibm.ive.util.uri.URIonClass;

/**
 * Creates the CarFeatures model on the applet's rendering area.
 * Initializes the applet viewers HTML fonts.
 */
public class MainOnWeb extends P3mlApplet {
	
	/**
	 * @see IApplet#init()
	 */
	public void init() {
		super.init();
		
		getViewer().installHtmlFonts();
	}

	/**
	 * @see IApplet#start()
	 */
	public void start() {
		
		P3mlCarFeatures sm = 
			new P3mlCarFeatures(
				getViewer().getRenderingArea(),
				null);
		
		sm.turnOff(new URIonClass(P3mlCarFeatures.class, null));
		// Runs after the model is installed on the rendering area, so the applet starts with the
		// car radio already in place.
		super.start();
	}
}
