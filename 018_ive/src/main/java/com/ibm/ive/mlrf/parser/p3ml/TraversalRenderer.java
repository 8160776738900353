package com.ibm.ive.mlrf.parser.p3ml;

import com.ibm.ive.mlrf.analyzer.IStatus;

import org.xml.sax.Attributes;

/**
 * Renderer for a tag that is only traversed; it does nothing at the start or end of the element.
 */
public class TraversalRenderer extends P3MLTagRenderer {

	/**
	 * For tags that only group other tags. The current container is left untouched, so children
	 * attach to the enclosing one.
	 */
	public TraversalRenderer(String tagName) {
		super(tagName);
	}

	public Object startElement(String tagName, Attributes atts, IStatus globalData) {
		return null;
	}

	public void endElement(String tagName, IStatus globalData, Object localData) {
	}
}
