/*
 * Opens a 640 by 480 SWT P3ML viewer with a white default background and font definitions loaded
 * from the demo package's classpath. It looks up bitmaps as efrm before gif, then runs the main
 * demo application on the viewer's rendering area.
 */
package com.ibm.ive.p3ml.samples.demo.swt;

import com.ibm.ive.mlrf.IBitmapRequestManager;
import com.ibm.ive.mlrf.IViewer;
import com.ibm.ive.mlrf.p3ml.swt.SwtP3mlViewer;
import com.ibm.ive.p3ml.samples.demo.AbstractApplicationModel;
import com.ibm.ive.p3ml.samples.demo.main.MainApplication;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.util.uri.URIonClass;

public class SwtDemoLauncher {

	public static void main(String[] args) {
		new SwtDemoLauncher().launch();
	}

	public void launch() {
		IViewer viewer = new SwtP3mlViewer(640, 480);
		viewer.getColorResourceManager().setDefaultBG(Color.white);

		viewer.installResourcesFrom(new URIonClass(AbstractApplicationModel.class, "font-definition.mlrf"));

		// *.gif and/or *.efrm bitmaps lookup
		((IBitmapRequestManager) viewer).setBitmapExtensionsLookupOrder(new String[] { "efrm", "gif" });
		AbstractApplicationModel.installEFRMMappingOn();

		viewer.show();

		// The application starts after show() and before viewer.start(), so its content is in
		// place first.
		new MainApplication(viewer.getRenderingArea()).start();

		viewer.start();

	}

}
