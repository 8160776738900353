/*
 * Starts the documentation samples. It builds a 640 by 480 viewer with a virtual keyboard and HTML
 * fonts, takes its palette from a resource beside AllSamples, and shows it. It then renders the
 * allsamples page, handled by an AllSamples bound to the viewer, and starts the viewer.
 */
package com.ibm.ive.p3ml.samples.doc.bmg;

import com.ibm.ive.mlrf.IViewer;
import com.ibm.ive.mlrf.keyboard.bw.VirtualKeyboard;
import com.ibm.ive.mlrf.p3ml.bmg.BmgP3mlViewer;
import com.ibm.ive.p3ml.samples.doc.AllSamples;
import com.ibm.ive.util.uri.URIonClass;

public class BmgAllSamplesLauncher {
	/**
	 * Launcher for the doc samples.
	 */
	public static void main(String args[]) {
		launch();
	}
	/**
	 * Launcher for the doc samples.
	 */
	public static void launch() {
		IViewer viewer = new BmgP3mlViewer(640, 480); // screen size
		viewer.installKeyboard(new VirtualKeyboard());
		viewer.installHtmlFonts();
		// The lookup by name happens only while cachedClass is null; a missing class becomes
		// NoClassDefFoundError.
		Class resourceClass = cachedClass;
		if (resourceClass == null) {
			try {
				resourceClass = Class.forName("com.ibm.ive.p3ml.samples.doc.AllSamples");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedClass = resourceClass;
		}
		viewer.setPaletteFrom(
			new URIonClass(resourceClass, "palette/palette.gif"));
		viewer.show();
		// cachedClass was set by the block above, so this check reuses the stored class.
		resourceClass = cachedClass;
		if (resourceClass == null) {
			try {
				resourceClass = Class.forName("com.ibm.ive.p3ml.samples.doc.AllSamples");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedClass = resourceClass;
		}
		viewer.render(
			new URIonClass(resourceClass, "p3ml/allsamples.p3ml"),
			new AllSamples(viewer));
		viewer.start();
    }
   static Class cachedClass;
}
