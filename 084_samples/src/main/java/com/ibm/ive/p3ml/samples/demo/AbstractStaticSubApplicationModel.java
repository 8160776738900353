/*
 * A sub-application shown inside the main application's frame; it knows its parent through setMain
 * and exposes an ID and empty focus hooks.
 */
package com.ibm.ive.p3ml.samples.demo;

import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.apis.IDisplayableFile;
import com.ibm.ive.mlrf.p3ml.apis.IFrameElement;
import com.ibm.ive.p3ml.samples.demo.main.MainApplication;
import com.ibm.ive.util.uri.URI;

public abstract class AbstractStaticSubApplicationModel extends AbstractStaticApplicationModel {
	
	// Parent application
	protected MainApplication main;
	
	public AbstractStaticSubApplicationModel(SystemManager systemManager, URI base) {
		super(systemManager,base);
		this.main = null;
	}
	
	/**
	 * Computed once and cached, sized to the main frame's area at the first call; setMain must run
	 * first because main starts null.
	 */
	public IDisplayableFile getRendering() {
		if (rendering != null) {
			return rendering;
		}
		IFrameElement frame = main.getApplicationFrame();
		this.rendering = computeRendering(frame.getAreaWidth(),frame.getAreaHeight());
		return rendering; 
	}
	
	public abstract String getApplicationID();
	
	public void lostFocus() {
	}
	
	public void gainFocus() {	
	}
	
	public void setMain(MainApplication main) {
		this.main = main;
	}
	
	public MainApplication getMain() {
		return this.main;
	}

}
