package com.ibm.ive.p3ml.samples.doc.swt;

import com.ibm.ive.mlrf.IViewer;
import com.ibm.ive.mlrf.keyboard.bw.VirtualKeyboard;
import com.ibm.ive.mlrf.p3ml.swt.SwtP3mlViewer;
import com.ibm.ive.p3ml.samples.doc.AllSamples;
import com.ibm.ive.util.uri.URIonClass;

/**
 * Launcher for the all samples examples. Specific to the SWT engine, it also provided a virtual keyboard. 
 */
public class SwtAllSamplesLauncher
{
	/**
	 * Same lazy cache of the anchor class for resource lookup, filled on the first launch.
	 */
	static Class cachedClass;
	
	public static void main(String[] args) {
		launch();
	}

	/**
	 * Launches the all samples examples.
	 */
	public static void launch() {
		// set up viewer
		IViewer v = new SwtP3mlViewer();
		// set the virtual keyboard
		v.installKeyboard(new VirtualKeyboard());
		v.installHtmlFonts();
		// The viewer is shown before the script is rendered, and start() runs last to launch the
		// engine.
		v.show();
		
		Class dummyClass = cachedClass;
		if (dummyClass == null) {
			try {		
				dummyClass = Class.forName("com.ibm.ive.p3ml.samples.doc.AllSamples");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedClass = dummyClass;
		}	
		// render the script
		v.render(new URIonClass(dummyClass, "p3ml/allsamples.p3ml"), new AllSamples(v));
		// launch the whole engine
		v.start();
	}
}
