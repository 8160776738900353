/*
 * Builds a 640 by 480 SWT P3ML viewer with a white default background, font definitions loaded
 * through the demo model class and efrm-then-gif bitmap lookup. It then shows the viewer, starts a
 * MainApplication on its rendering area and finally starts the viewer.
 */
package com.ibm.ive.p3ml.samples.demo.swt;

import com.ibm.ive.mlrf.IViewer;
import com.ibm.ive.mlrf.p3ml.swt.SwtP3mlViewer;
import com.ibm.ive.p3ml.samples.demo.AbstractApplicationModel;
import com.ibm.ive.p3ml.samples.demo.main.MainApplication;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.util.uri.URIonClass;

/**
 * This class launches the demo application.
 */
public class SwtDemoLauncher {
	
	/**
	 * Starts the demo application.
	 */
	public static void main(String args[]) {
		new SwtDemoLauncher().launch();
	}
	
	public void launch() {
		IViewer viewer = new SwtP3mlViewer(640, 480);
		
			viewer.getColorResourceManager().setDefaultBG(Color.white);
			viewer.installResourcesFrom(new URIonClass(com.ibm.ive.p3ml.samples.demo.AbstractApplicationModel.class, "font-definition.mlrf"));
			// The array gives the lookup order, so efrm is listed ahead of gif.
			viewer.setBitmapExtensionsLookupOrder(new String[] { "efrm", "gif" });
				AbstractApplicationModel.installEFRMMappingOn();

		viewer.show();
		// The application is created only after show, and its start comes before the viewer's
		// start.
		MainApplication application = new MainApplication(viewer.getRenderingArea());
		application.start();
		viewer.start();
	}
}
