/*
 * Builds a text LabeledImageToken from a p3ml label element. It reads the common attributes except
 * disabled, then alignment defaulting to top and left, then the localized text, foreground colour,
 * font and word wrapping. The current container is left unchanged.
 */
package com.ibm.ive.mlrf.parser.p3ml;

import com.ibm.ive.mlrf.analyzer.IStatus;
import com.ibm.ive.mlrf.p3ml.widgets.LabeledImageToken;
import com.ibm.ive.mlrf.widgets.IContainer;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * Renders the p3ml "label" tag: a text.
 */
public class LABELRenderer extends P3MLTagRenderer {
	public LABELRenderer() {
		super("label");
	}

	public Object startElement(String tagName, Attributes atts, IStatus globalData) {
		P3mlDocumentStatus status = (P3mlDocumentStatus) globalData;
		IContainer container = status.getCurrentContainer();
		LabeledImageToken token = new LabeledImageToken();
		Vector styles = getCommonAttributesButDisabled(atts, token, container, status);
		getLabelVHAlignment(atts, token, "top", "left", styles);
		// The text defaults to "" and not to null, unlike the img label, so setText always gets a
		// string.
		token.setText(getNlsStringAttribute(atts, "text", "", status, styles));
		getFgColor(atts, token, status, null, styles);
		getFontName(atts, token, styles);
		getWordWrap(atts, token, status, styles);
		return null;
	}

	public void endElement(String tagName, IStatus globalData, Object localData) {
	}
}
