/*
 * Renders a BUTTON element as a ButtonToken. After the common attributes and the sensitive-area
 * settings from SENSITIVERenderer, it reads three-state bitmaps, foreground colors and labels,
 * font, label alignment defaulting to MIDDLE and CENTER, and a zero label offset.
 */
package com.ibm.ive.mlrf.p3ml.renderer;

import com.ibm.ive.mlrf.p3ml.widgets.ButtonToken;
import com.ibm.ive.mlrf.widgets.IContainer;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BUTTONRenderer extends SENSITIVERenderer {
	/**
	* Constructor.
	*/
	public BUTTONRenderer() {
		super("BUTTON");
	}
	
	protected void render(Node node, IContainer container, DocumentStatus status) {
		ButtonToken token = new ButtonToken();
		Element element = (Element)node;
		Vector styles = getCommonAttributes(element, token, container, status);
		renderSensitiveArea(element, token, status, styles);
		getThreeStatesBitmap(element, token, status, styles);
		getThreeStatesFgColor(element, token, status, null, styles);
		getThreeStatesLabel(element, token, status, styles);
		getFontName(element,token,styles);
		getLabelVHAlignment(element, token, "MIDDLE", "CENTER",styles);
		getLabelXYOffset(element, token, 0, 0, styles, status);
		// STATE and AUTOSWITCH both default to false when absent from the element and its styles.
		token.setState(P3MLTagRenderer.getBooleanAttribute(element, "STATE", false, false, styles));				
		token.setAutoSwitch(P3MLTagRenderer.getBooleanAttribute(element, "AUTOSWITCH", false, false, styles));
		// Child elements of a button are not rendered.
		parseNoChildren(node, container, status);
	}
}
