/*
 * Launches the demo in a 640x480 viewer with a white default background. Fonts and the palette are
 * loaded from resources beside AbstractApplicationModel, and the main application is started on
 * the rendering area before the viewer starts.
 */
package com.ibm.ive.p3ml.samples.demo.bmg;

import com.ibm.ive.mlrf.IViewer;
import com.ibm.ive.mlrf.p3ml.bmg.BmgP3mlViewer;
import com.ibm.ive.p3ml.samples.demo.AbstractApplicationModel;
import com.ibm.ive.p3ml.samples.demo.main.MainApplication;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.util.uri.URIonClass;

public class BmgDemoLauncher {
	public static void main(String[] args) {
		new BmgDemoLauncher().launch();
	}
	
	public void launch() {
		IViewer viewer = new BmgP3mlViewer(640, 480);
		viewer.getColorResourceManager().setDefaultBG(Color.white);
		viewer.setBitmapExtensionsLookupOrder(new String[] {"efrm", "gif"});
		try {
			// Looking the class up by name means a missing class is printed rather than thrown,
			// but the font resources are then skipped.
			Class mainClass = Class.forName("com.ibm.ive.p3ml.samples.demo.AbstractApplicationModel");
			viewer.installResourcesFrom(new URIonClass(mainClass, "font-definition.mlrf"));
			viewer.setPaletteFrom(new URIonClass(mainClass, "palette/palette.gif"));
		} catch (ClassNotFoundException e) {
			System.out.println("ClassNotFoundException: " + e.getMessage());
		}
		// Repeats the palette load outside the try, so a palette is set even when the lookup above
		// fails.
		viewer.setPaletteFrom(new URIonClass(AbstractApplicationModel.class, "palette/palette.gif"));
	
		AbstractApplicationModel.installEFRMMappingOn();
		viewer.show();
	
		MainApplication mainApp = new MainApplication(viewer.getRenderingArea());
		mainApp.start();
		
		viewer.start();
	}

}
