/*
 * Opens a 640x480 viewer with a virtual keyboard, HTML fonts and a palette, and shows a startup
 * bitmap. It then renders the all-samples page, paired with an AllSamples object bound to the
 * viewer, and starts it.
 */
package com.ibm.ive.p3ml.samples.doc.bmg;

import com.ibm.ive.mlrf.IViewer;
import com.ibm.ive.mlrf.keyboard.bw.VirtualKeyboard;
import com.ibm.ive.mlrf.p3ml.bmg.BmgP3mlViewer;
import com.ibm.ive.p3ml.samples.doc.AllSamples;
import com.ibm.ive.util.uri.URIonClass;

public class BmgAllSamplesLauncher {

	public static void main(String[] args) {
		launch();
	}
	
	public static void launch() {
		IViewer viewer = new BmgP3mlViewer(640, 480);
		viewer.installKeyboard(new VirtualKeyboard());
		viewer.installHtmlFonts();
		viewer.setPaletteFrom(new URIonClass(AllSamples.class, "palette/palette.gif"));
		viewer.showStartingWith(new URIonClass(AllSamples.class, "p3ml/bitmaps/startup.gif"));
		viewer.render(new URIonClass(AllSamples.class, "p3ml/allsamples.p3ml"), new AllSamples(viewer));
		viewer.start();
	}

}
