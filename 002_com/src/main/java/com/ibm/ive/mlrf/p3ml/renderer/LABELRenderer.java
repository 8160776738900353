/*
 * Renders a LABEL element as a LabeledImageToken that shows NLS-resolved text in the given font
 * and color.
 */
package com.ibm.ive.mlrf.p3ml.renderer;

import com.ibm.ive.mlrf.p3ml.widgets.LabeledImageToken;
import com.ibm.ive.mlrf.widgets.IContainer;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class LABELRenderer extends PageTagRenderer {
	/**
	 * Constructor.
	 */
	public LABELRenderer() {
		super("LABEL");
	}
	
	protected void render(Node node, IContainer container, DocumentStatus status) {
		Element element = (Element)node;
		LabeledImageToken token = new LabeledImageToken();
		Vector styles = getCommonAttributesButDisabled(element,token, container, status);
		// Labels default to TOP and LEFT alignment, while IMG defaults to MIDDLE and CENTER.
		getLabelVHAlignment(element, token, "TOP", "LEFT",styles);
		// TEXT defaults to the empty string rather than null.
		token.setText(P3MLTagRenderer.getNlsStringAttribute(element, "TEXT", "", status, styles));		
		getFgColor(element, token, status, null,styles);	
		getFontName(element,token,styles);
		parseNoChildren(node, container, status);
	}
}
