package com.ibm.ive.p3ml.samples.doc.awt;

import com.ibm.ive.mlrf.IViewer;
import com.ibm.ive.mlrf.keyboard.bw.VirtualKeyboard;
import com.ibm.ive.mlrf.p3ml.awt.AwtP3mlViewer;
import com.ibm.ive.p3ml.samples.doc.AllSamples;
import com.ibm.ive.util.uri.URIonClass;

/**
 * Launches the AllSamples demo from within a Frame.
 * 
 * Creates the Viewer (AwtP3mlViewer), installs the VirtualKeyboard,
 * installs HTML fonts, shows the viewer and
 * renders the AllSamples page with its model.
 * In case you want to launch the same thing from within an Applet,
 * mimic the behaviour done here for an IApplet implementor:
 * sub-class P3mlApplet, override start() and install the AllSamples
 * model into it via 
 * <pre>
 *   viewer.render(new URIonClass(AllSamples.class, "p3ml/allsamples.p3ml"), new AllSamples(getViewer()));
 * </pre>
 */
public class AwtAllSamplesLauncher {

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

		// Keyboard and fonts are installed, the frame is shown and the page is rendered before the
		// viewer is started.
		IViewer viewer = new AwtP3mlViewer(640, 480);
		viewer.installKeyboard(new VirtualKeyboard());
		/* Adds the HTML font resources: */
		viewer.installHtmlFonts();
		viewer.show();
		/* Renders the AllSamples page with its model: */
		viewer.render(new URIonClass(AllSamples.class, "p3ml/allsamples.p3ml"), new AllSamples(viewer));
		// Runs last, once the page and its model are in place.
		viewer.start();
	}
}
