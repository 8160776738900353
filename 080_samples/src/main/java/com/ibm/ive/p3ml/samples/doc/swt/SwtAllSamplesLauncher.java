/*
 * Sets up a 640 by 480 SWT P3ML viewer with a virtual keyboard and HTML fonts, then shows a
 * startup bitmap. It renders allsamples.p3ml with an AllSamples object bound to the viewer, then
 * starts the viewer.
 */
package com.ibm.ive.p3ml.samples.doc.swt;

import com.ibm.ive.mlrf.IViewer;
import com.ibm.ive.mlrf.keyboard.bw.VirtualKeyboard;
import com.ibm.ive.mlrf.p3ml.swt.SwtP3mlViewer;
import com.ibm.ive.p3ml.samples.doc.AllSamples;
import com.ibm.ive.util.uri.URIonClass;

public class SwtAllSamplesLauncher {
	public static void main(String args[]) {
		launch();
	}
	
	public static void launch() {
		IViewer viewer = new SwtP3mlViewer(640, 480);

		viewer.installKeyboard(new VirtualKeyboard());
		viewer.installHtmlFonts();
		viewer.showStartingWith(new URIonClass(AllSamples.class, "p3ml/bitmaps/startup.gif"));
		// Both the page and the startup bitmap are located through AllSamples.class.
		viewer.render(new URIonClass(AllSamples.class, "p3ml/allsamples.p3ml"), new AllSamples(viewer));

		viewer.start();

	}
}
