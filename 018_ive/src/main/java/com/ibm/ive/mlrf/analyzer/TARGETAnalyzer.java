/*
 * Decides whether font tags inside a target apply: accepted when ui is absent or empty, or when
 * MLRF.isTargeting(ui) agrees, and reset to false at the end tag.
 */
package com.ibm.ive.mlrf.analyzer;

import com.ibm.ive.pgl.MLRF;

import org.xml.sax.Attributes;

/**
 * The TARGET tag PLMF Analyzer
 */
public class TARGETAnalyzer extends MLRFTagAnalyzer {

	public TARGETAnalyzer() {
		super(TARGET);
	}
	public Object startElement(String tagName, Attributes atts, IStatus status) {
		String ui = getStringAttribute(atts, UI, null);
		
		((MlrfDocumentStatus)status).acceptedUITarget = (ui==null || MLRF.isTargeting(ui));
		return null;
	}
	public void endElement(String tagName, IStatus status, Object localData) {
		((MlrfDocumentStatus)status).acceptedUITarget = false;
	}

}
