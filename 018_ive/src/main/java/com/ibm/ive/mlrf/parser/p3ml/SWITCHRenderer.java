/*
 * Builds a SwitchToken from a switch element's attributes and makes it the current container while
 * the element is open, so children parsed between start and end are placed inside it. startElement
 * returns the previous container as local data, and endElement needs exactly that value to restore
 * it, so the two calls must come in matched pairs.
 */
package com.ibm.ive.mlrf.parser.p3ml;

import com.ibm.ive.mlrf.analyzer.IStatus;
import com.ibm.ive.mlrf.p3ml.widgets.SwitchToken;
import com.ibm.ive.mlrf.widgets.IContainer;

import java.util.Vector;

import org.xml.sax.Attributes;

public class SWITCHRenderer extends P3MLTagRenderer {

	public SWITCHRenderer() {
		super(TagName.SWITCH);
	}

	public Object startElement(String tagName, Attributes atts, IStatus globalData) {
		P3mlDocumentStatus status = (P3mlDocumentStatus) globalData;
		IContainer container = status.getCurrentContainer();
		SwitchToken token = new SwitchToken();
		Vector styles = getCommonAttributes(atts, token, container, status);

		getBgColor(atts, token, status, null, styles);
		getBackground(atts, token, status, styles);
		getHREF(atts, token, styles);

		// local
		token.setStateID(getStringAttribute(atts, "state", null, styles));
		// Without alignment or offset attributes the label is centred on both axes with a zero
		// offset, and autoswitch defaults to false.
		getLabelVHAlignment(atts, token, "middle", "center", styles);
		getLabelXYOffset(atts, token, 0, 0, styles, status);
		token.setLabel(getNlsStringAttribute(atts, "label", null, status, styles));
		getFontName(atts, token, styles);
		getFgColor(atts, token, status, null, styles);
		getBgColor(atts, token, status, null, styles);
		getSwitchType(atts, token, status, styles);
		token.setAutoSwitch(getBooleanAttribute(atts, "autoswitch", false, false, styles));

		// Replacing the current container here is what nests child elements under the switch; the
		// old container is carried back through the return value, not kept in the status.
		status.setCurrentContainer(token);
		return container; // needed for end element
	}

	public void endElement(String tagName, IStatus globalData, Object localData) {
		P3mlDocumentStatus status = (P3mlDocumentStatus) globalData;
		IContainer container = (IContainer) localData;
		status.setCurrentContainer(container);
	}
}
