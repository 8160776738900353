/*
 * Adds a base URI to the model and renders the document at that base in the P3ML namespace at a
 * given size; subclasses keep the result in rendering.
 */
package com.ibm.ive.p3ml.samples.demo;

import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.apis.IDisplayableFile;
import com.ibm.ive.util.uri.URI;

public abstract class AbstractStaticApplicationModel extends AbstractApplicationModel {
	protected IDisplayableFile rendering;
	protected URI base;

	public AbstractStaticApplicationModel(SystemManager systemManager, URI base) {
		super(systemManager);
		this.base = base;
	}

	protected IDisplayableFile computeRendering(int width,int height) {
		return computeRendering(this.base,"P3ML",width,height);
	}
	
	protected URI getBase() {
		return base;
	}

}
