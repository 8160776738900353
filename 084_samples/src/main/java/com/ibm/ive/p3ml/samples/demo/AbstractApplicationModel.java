/*
 * Base for the demo applications: each one listens to the documents it renders and by default logs
 * its class name and the hyperlink ref of every event. The static installers fan out to the
 * dialer, navigation and main applications.
 */
package com.ibm.ive.p3ml.samples.demo;

import com.ibm.ive.mlrf.DocumentListener;
import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.apis.IDisplayableFile;
import com.ibm.ive.p3ml.samples.demo.dialer.DialerApplication;
import com.ibm.ive.p3ml.samples.demo.main.MainApplication;
import com.ibm.ive.p3ml.samples.demo.nav.NavigationApplication;
import com.ibm.ive.util.uri.URI;

public abstract class AbstractApplicationModel implements DocumentListener {


	// Install the EFRM mapping on every application
	public static void installEFRMMappingOn() {
		DialerApplication.installEFRMOn();
		NavigationApplication.installEFRMOn();
		MainApplication.installEFRMOn();
	}

	public static void installGIFMappingOn() {
		DialerApplication.installGIFOn();
		NavigationApplication.installGIFOn();
		MainApplication.installGIFOn();
	}

	protected SystemManager systemManager;
	
	public AbstractApplicationModel(SystemManager systemManager) {
		this.systemManager = systemManager;
	}
	
	public void handleEvent(HyperlinkEvent e) {
		System.out.println(new StringBuffer(getClass().getName()).append(": <").append(e.getRef()).append(">").toString());
	}
	
	/**
	 * Registers this model as the rendered document's listener, so hyperlinks in that document
	 * reach handleEvent; width and height are passed to the system manager unchanged.
	 */
	protected IDisplayableFile computeRendering(URI uri,String nameSpace,int width,int height) {
		IDisplayableFile fRendering = this.systemManager.getDisplayableFile(uri,nameSpace,false,width,height);
		fRendering.setDocumentListener(this);
		return fRendering;
	}
	
}
