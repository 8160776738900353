/*
 * Abstract subclass of P3MLTagRenderer that adds nothing but a constructor passing its name up.
 */
package com.ibm.ive.mlrf.p3ml.renderer;

public abstract class PageTagRenderer extends P3MLTagRenderer {
	/**
	 * Protected, so only subclasses or same-package code can call it.
	 */
	protected PageTagRenderer(String name){
		super(name);
	}
}
