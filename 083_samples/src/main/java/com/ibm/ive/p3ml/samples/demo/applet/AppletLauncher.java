package com.ibm.ive.p3ml.samples.demo.applet;

import com.ibm.ive.mlrf.IViewer;
import com.ibm.ive.mlrf.p3ml.applet.P3mlApplet;
import com.ibm.ive.p3ml.samples.demo.AbstractApplicationModel;
import com.ibm.ive.p3ml.samples.demo.main.MainApplication;
import com.ibm.ive.util.uri.URIonClass;

/**
 * Starts the demo's main application inside an applet.
 * 
 * Installs the font definitions shipped with the demo
 * before the main application is started.
 */
public class AppletLauncher extends P3mlApplet {
	
	/**
	 * @see IApplet#init()
	 */
	public void init() {
		super.init();

		IViewer viewer = getViewer();
		
		// Fonts are installed in init() so they exist before start() builds the main application;
		// the definitions are loaded from beside AbstractApplicationModel.
		viewer.installResourcesFrom(new URIonClass(AbstractApplicationModel.class, "font-definition.mlrf"));
		
	}

	/**
	 * @see IApplet#start()
	 */
	public void start() {
		
		new MainApplication(getViewer().getRenderingArea()).start();
		
		// Called after the application is created, so the viewer starts with it in place.
		super.start();
	}
}
