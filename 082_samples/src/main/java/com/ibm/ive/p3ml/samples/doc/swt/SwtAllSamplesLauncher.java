/*
 * Opens a 640 by 480 SWT P3ML viewer with a virtual keyboard and HTML fonts, then shows a startup
 * bitmap. It renders the all-samples P3ML page with a new AllSamples built on the same viewer, and
 * only then starts the viewer.
 */
package com.ibm.ive.p3ml.samples.doc.swt;

import com.ibm.ive.mlrf.IFontResourceManager;
import com.ibm.ive.mlrf.IViewer;
import com.ibm.ive.mlrf.keyboard.bw.VirtualKeyboard;
import com.ibm.ive.mlrf.p3ml.swt.SwtP3mlViewer;
import com.ibm.ive.p3ml.samples.doc.AllSamples;
import com.ibm.ive.util.uri.URIonClass;

public class SwtAllSamplesLauncher {

	public static void main(String[] args) {
		launch();
	}

	public static void launch() {
		IViewer viewer = new SwtP3mlViewer(640, 480, 0);
		viewer.installKeyboard(new VirtualKeyboard());
		((IFontResourceManager) viewer).installHtmlFonts();

		viewer.showStartingWith(new URIonClass(AllSamples.class, "p3ml/bitmaps/startup.gif"));
		viewer.render(
			new URIonClass(AllSamples.class, "p3ml/allsamples.p3ml"), 
			new AllSamples(viewer));

		viewer.start();
	}

}
