/*
 * Sets up a 320x200 viewer with HTML fonts and GIF-only bitmap lookup. It then hands the viewer's
 * rendering area to the car features and calls turnOff before starting the viewer.
 */
package com.ibm.ive.p3ml.samples.carradio.bmg;

import com.ibm.ive.mlrf.IViewer;
import com.ibm.ive.mlrf.p3ml.bmg.BmgP3mlViewer;
import com.ibm.ive.p3ml.samples.carradio.P3mlCarFeatures;
import com.ibm.ive.util.uri.URIonClass;

public class BmgCarRadioLauncher {

	public static void main(String[] args) {
		launch();
	}

	public static void launch() {
		IViewer viewer = new BmgP3mlViewer(320, 200);
		viewer.installHtmlFonts();
		viewer.show();
		viewer.setBitmapExtensionsLookupOrder(new String[] { "GIF" });
		// turn the car off
		P3mlCarFeatures carFeatures = new P3mlCarFeatures(viewer.getRenderingArea(), null);
		carFeatures.turnOff(new URIonClass(P3mlCarFeatures.class, null));
		viewer.start();
	}

}
