/*
 * Starts the demo in a 640x480 AWT viewer. It loads the demo's font definitions and runs the GIF
 * setup of the dialer, navigation and main applications, then shows the viewer. Next it starts the
 * main application on the viewer's rendering area, and starts the viewer last.
 */
package com.ibm.ive.p3ml.samples.demo.awt;

import com.ibm.ive.mlrf.IBitmapRequestManager;
import com.ibm.ive.mlrf.IViewer;
import com.ibm.ive.mlrf.p3ml.awt.AwtP3mlViewer;
import com.ibm.ive.p3ml.samples.demo.AbstractApplicationModel;
import com.ibm.ive.p3ml.samples.demo.dialer.DialerApplication;
import com.ibm.ive.p3ml.samples.demo.main.MainApplication;
import com.ibm.ive.p3ml.samples.demo.nav.NavigationApplication;
import com.ibm.ive.util.uri.URIonClass;

public class AwtDemoLauncher {
	/**
	 * Main entry point; launches the demo with GIF support.
	 */
	public static void main(String[] args) {
		new AwtDemoLauncher().launchWithGIF();
	}
	
	public void launchWithGIF() {
		IViewer viewer = new AwtP3mlViewer(640, 480);

		viewer.installResourcesFrom(new URIonClass(AbstractApplicationModel.class, "font-definition.mlrf"));
		installGIFMappingOn(viewer.getBitmapRequestManager());
		
		viewer.show();

		// The main application is created on the rendering area and started before viewer.start(),
		// after the fonts and GIF setup are installed.
		new MainApplication(viewer.getRenderingArea()).start();
		
		viewer.start();
	}
	
	protected void installGIFMappingOn(IBitmapRequestManager bReqMgr) {
		DialerApplication.installGIFOn();
		NavigationApplication.installGIFOn();
		MainApplication.installGIFOn();
	}
}
