package com.ibm.ive.mlrf.parser.p3ml;

import com.ibm.ive.mlrf.analyzer.IStatus;
import com.ibm.ive.mlrf.p3ml.widgets.CanvasToken;
import com.ibm.ive.mlrf.widgets.IContainer;

import org.xml.sax.Attributes;

/**
 * Renders the p3ml "canvas" tag: an area the application draws in; its "property"
 * sub tags give the canvas its properties.
 */
public class CANVASRenderer extends P3MLTagRenderer {
	public CANVASRenderer() {
		super("canvas");
	}

	public Object startElement(String tagName, Attributes atts, IStatus globalData) {
		P3mlDocumentStatus status = (P3mlDocumentStatus) globalData;
		IContainer container = status.getCurrentContainer();
		CanvasToken token = new CanvasToken();
		getCommonAttributes(atts, token, container, status);
		CanvasToken previous = status.getCurrentCanvas();
		status.setCurrentCanvas(token);
		return previous;
	}

	public void endElement(String tagName, IStatus globalData, Object localData) {
		((P3mlDocumentStatus) globalData).setCurrentCanvas((CanvasToken) localData);
	}
}
