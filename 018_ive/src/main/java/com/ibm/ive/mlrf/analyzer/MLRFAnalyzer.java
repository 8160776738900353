/*
 * Visitor for the root mlrf tag; it keeps no state and only anchors the subtag tree.
 */
package com.ibm.ive.mlrf.analyzer;

import org.xml.sax.Attributes;

/**
 * The root MLRF PLMF tag Analyzer
 */
public class MLRFAnalyzer extends MLRFTagAnalyzer {

	public MLRFAnalyzer() {
		super(MLRF_Tag);
	}
	
	public Object startElement(String tagName, Attributes atts, IStatus globalData) {
		return null;
	}
	
	public void endElement(String tagName, IStatus globalData, Object localData) {
	}
}
