/*
 * Opens a 320 by 200 SWT P3ML viewer with HTML fonts, then hands its rendering area to the
 * car-radio features object and turns the features off.
 */
package com.ibm.ive.p3ml.samples.carradio.swt;

import com.ibm.ive.mlrf.IFontResourceManager;
import com.ibm.ive.mlrf.IViewer;
import com.ibm.ive.mlrf.p3ml.swt.SwtP3mlViewer;
import com.ibm.ive.p3ml.samples.carradio.P3mlCarFeatures;
import com.ibm.ive.util.uri.URIonClass;

public class SwtCarRadioLauncher {

	public static void main(String[] args) {
		launch();
	}

	public static void launch() {
		IViewer viewer = new SwtP3mlViewer(320, 200);
		((IFontResourceManager) viewer).installHtmlFonts();
		viewer.show();

		P3mlCarFeatures listener =
			new P3mlCarFeatures(viewer.getRenderingArea(), null);
		listener.turnOff(
			new URIonClass(P3mlCarFeatures.class, null));

		// Started last, once the features object is set up on the rendering area.
		viewer.start();
	}
}
