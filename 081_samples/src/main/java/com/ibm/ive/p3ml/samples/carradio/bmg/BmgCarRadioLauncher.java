/*
 * Starts the car radio sample. It opens a 320 by 200 viewer with HTML fonts and attaches a
 * P3mlCarFeatures listener to its rendering area. It then calls turnOff with a URI tied to that
 * class, and finally starts the viewer.
 */
package com.ibm.ive.p3ml.samples.carradio.bmg;

import com.ibm.ive.mlrf.IViewer;
import com.ibm.ive.mlrf.p3ml.bmg.BmgP3mlViewer;
import com.ibm.ive.p3ml.samples.carradio.P3mlCarFeatures;
import com.ibm.ive.util.uri.URIonClass;

/**
 * Main class for samples.carradio
 */
public class BmgCarRadioLauncher {
	/**
	 * Launcher for samples.carradio
	 */
	public static void main(String args[]) {
		launch();
	}
	/**
	 * Launcher for samples.carradio
	 */
	public static void launch() {
		IViewer viewer = new BmgP3mlViewer(320, 200);
		viewer.installHtmlFonts();
		viewer.show();

		P3mlCarFeatures listener = new P3mlCarFeatures(viewer.getRenderingArea(),null);
		// The class is looked up by name only while cachedClass is null, and later calls reuse it;
		// a missing class is rethrown as NoClassDefFoundError.
		Class clazz = cachedClass;
		if (clazz == null) {
			try {
				clazz = Class.forName("com.ibm.ive.p3ml.samples.carradio.P3mlCarFeatures");
			} catch (ClassNotFoundException e) {		
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedClass = clazz;
		}
		listener.turnOff(new URIonClass(clazz,null));

		viewer.start();
    }
    static Class cachedClass;
}
