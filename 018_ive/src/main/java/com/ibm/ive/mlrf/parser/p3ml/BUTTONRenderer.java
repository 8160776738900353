/*
 * Turns a button tag into a ButtonToken. startElement first calls getCommonAttributes, which
 * returns a styles vector, then reads the rest of the tag's attributes through the sensitive-area,
 * three-state bitmap, colour and label, font, alignment, offset and word-wrap helpers before
 * setting the state and autoswitch flags, passing that styles vector to each call. The token is
 * added as a focus listener to the current container's input event manager only when
 * ButtonToken.AcceptFocus is set.
 */
package com.ibm.ive.mlrf.parser.p3ml;

import com.ibm.ive.mlrf.analyzer.IStatus;
import com.ibm.ive.mlrf.p3ml.widgets.ButtonToken;
import com.ibm.ive.mlrf.widgets.IContainer;

import java.util.Vector;

import org.xml.sax.Attributes;

public class BUTTONRenderer extends SENSITIVERenderer {
	public BUTTONRenderer() {
		super("button");
	}

	public Object startElement(String tagName, Attributes atts,
			IStatus globalData) {
		P3mlDocumentStatus status = (P3mlDocumentStatus) globalData;
		IContainer container = status.getCurrentContainer();

		ButtonToken token = new ButtonToken();
		Vector styles = this.getCommonAttributes(atts, token, container, status);

		// Common attributes for all sensitive token classes
		this.renderSensitiveArea(atts, token, status, styles);
		this.getThreeStatesBitmap(atts, token, status, styles);
		this.getThreeStatesFgColor(atts, token, status, null, styles);
		this.getThreeStatesBgColor(atts, token, status, null, styles);
		this.getThreeStatesLabel(atts, token, status, styles);
		this.getFontName(atts, token, styles);
		this.getLabelVHAlignment(atts, token, Attribute.V_MIDDLE,
				Attribute.V_CENTER, styles);
		// The label offsets fall back to 0 and 0 when the tag gives none.
		this.getLabelXYOffset(atts, token, 0, 0, styles, status);
		this.getWordWrap(atts, token, status, styles);

		// state attribute, off by default
		token.setState(P3MLTagRenderer.getBooleanAttribute(atts, Attribute.STATE, false,
				false, styles));

		// autoswitch attribute, off by default
		token.setAutoSwitch(P3MLTagRenderer.getBooleanAttribute(atts, Attribute.AUTOSWITCH,
				false, false, styles));

		// register for focus when buttons accept it
		if (ButtonToken.AcceptFocus) {
			container.getInputEventManager().addFocusListener(token);
		}

		return null;
	}

	/**
	 * Adds nothing of its own and just delegates to the superclass handling.
	 */
	public void endElement(String tagName, IStatus globalData, Object localData) {
		super.endElement(tagName, globalData, localData);
	}

}
