/*
 * Root renderer of a style document: it accepts the top-level element, does nothing at its start
 * or end, and serves as the parent under which STYLESRenderer is attached.
 */
package com.ibm.ive.mlrf.parser.p3ss;

import com.ibm.ive.mlrf.analyzer.IStatus;
import com.ibm.ive.mlrf.parser.p3ml.P3mlStylesTagRenderer;

import org.xml.sax.Attributes;

public class P3MLSTYLESRenderer extends P3mlStylesTagRenderer {

	public P3MLSTYLESRenderer() {
		super(TagName.P3ML_STYLES);
	}

	public Object startElement(String tagName, Attributes atts, IStatus globalData) {
		return null;
	}

	public void endElement(String tagName, IStatus globalData, Object localData) {
	}
}
