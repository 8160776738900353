package com.ibm.ive.p3ml.samples.doc.applet;

import com.ibm.ive.mlrf.IViewer;
import com.ibm.ive.mlrf.keyboard.bw.VirtualKeyboard;
import com.ibm.ive.mlrf.p3ml.applet.P3mlApplet;
import com.ibm.ive.p3ml.samples.doc.AllSamples;
import com.ibm.ive.util.uri.URIonClass;

/**
 * Opens the AllSamples P3ML page inside an applet.
 * 
 * Installs the virtual keyboard and the HTML fonts, then
 * renders the AllSamples page with its model.
 */
public class AppletLauncher extends P3mlApplet {
	
	/**
	 * @see IApplet#init()
	 */
	public void init() {
		super.init();

		// Keyboard and fonts are installed in init(), before start() renders the page that may use
		// them.
		getViewer().installKeyboard(new VirtualKeyboard());
		getViewer().installHtmlFonts();

	}

	/**
	 * @see IApplet#start()
	 */
	public void start() {
		
		IViewer viewer = getViewer();
		// The AllSamples model gets the same viewer that renders its page.
		viewer.render(new URIonClass(AllSamples.class, "p3ml/allsamples.p3ml"), new AllSamples(getViewer()));
		
		super.start();
	}
}
