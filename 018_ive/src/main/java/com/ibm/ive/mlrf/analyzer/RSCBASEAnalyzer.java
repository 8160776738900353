/*
 * Records the root attribute of an rscbase tag so nested font tags use it as their default root;
 * the end tag clears it to null.
 */
package com.ibm.ive.mlrf.analyzer;

import org.xml.sax.Attributes;

/**
 * The RSCBASE PLMF tag Analyzer
 */
public class RSCBASEAnalyzer extends MLRFTagAnalyzer {

	public RSCBASEAnalyzer() {
		super(RSCBASE);
	}
	
	public Object startElement(String tagName, Attributes atts, IStatus status) {
		((MlrfDocumentStatus)status).rscBase =  getStringAttribute(atts, ROOT, null);
		return null;
	}

	public void endElement(String tagName, IStatus status, Object localData) {
		((MlrfDocumentStatus)status).rscBase = null;
	}

}
