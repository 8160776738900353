/*
 * Mutable state shared by the mlrf analyzers during one parse: the target and rscbase values they
 * set and clear, the font manager and source URI, and the fonts loaded.
 */
package com.ibm.ive.mlrf.analyzer;

import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.pgl.AbstractFontResourceManager;
import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.util.uri.URI;

import java.util.Vector;

/**
 * Holds all document status information. 
 */
class MlrfDocumentStatus implements IStatus {
	boolean acceptedUITarget = false;
	String rscBase = null;
	URI uri;
	SystemManager system;
	AbstractFontResourceManager frm;
	Vector loadedFonts;
	

	public MlrfDocumentStatus(SystemManager system, AbstractFontResourceManager frm, URI sourceUri) {
		super();
		uri = sourceUri;
		this.system = system;
		this.frm = frm;
		loadedFonts = new Vector();
	}
	public void addFont(IFontMetrics font) {
		// Null results from installFont are dropped.
		if (font != null)
			loadedFonts.addElement(font);
	}
	
	public Vector getFonts() {
		return loadedFonts;
	}


}
