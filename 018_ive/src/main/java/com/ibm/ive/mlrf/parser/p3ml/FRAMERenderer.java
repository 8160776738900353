/*
 * Builds a FrameToken from a p3ml frame element from its common attributes, namespace, border and
 * src, which is resolved against the document base. An enabled frame is registered with the
 * container's input event manager for focus. The current container is never changed, so both
 * methods have nothing to restore.
 */
package com.ibm.ive.mlrf.parser.p3ml;

import com.ibm.ive.mlrf.analyzer.IStatus;
import com.ibm.ive.mlrf.p3ml.widgets.FrameToken;
import com.ibm.ive.mlrf.widgets.IContainer;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * Renders the p3ml "frame" tag: an area showing the document of its src.
 */
public class FRAMERenderer extends P3MLTagRenderer {
	public FRAMERenderer() {
		super("frame");
	}

	public Object startElement(String tagName, Attributes atts, IStatus globalData) {
		P3mlDocumentStatus status = (P3mlDocumentStatus) globalData;
		IContainer container = status.getCurrentContainer();
		FrameToken token = new FrameToken();
		Vector styles = getCommonAttributes(atts, token, container, status);
		// When the namespace attribute is missing, the frame uses "P3ML".
		token.setNameSpace(getStringAttribute(atts, "namespace", "P3ML", styles));
		getBorder(atts, token, status, styles);
		String ref = getStringAttribute(atts, "src", null, styles);
		if (ref != null) {
			token.setSrc(status.getBase().newWith(ref));
		}
		// Only an enabled frame takes the focus.
		if (!token.getDisabled()) {
			container.getInputEventManager().addFocusListener(token);
		}
		return null;
	}

	public void endElement(String tagName, IStatus globalData, Object localData) {
	}
}
