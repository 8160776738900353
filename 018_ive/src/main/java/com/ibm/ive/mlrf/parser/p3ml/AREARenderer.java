/*
 * Turns a p3ml area element into an AreaToken, which stays the current container while the
 * element's children are parsed. startElement returns the container that was current before, and
 * endElement gets that value back as localData and restores it. This lets nested areas unwind in
 * order.
 */
package com.ibm.ive.mlrf.parser.p3ml;

import com.ibm.ive.mlrf.analyzer.IStatus;
import com.ibm.ive.mlrf.p3ml.widgets.AreaToken;
import com.ibm.ive.mlrf.widgets.IContainer;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * Renders the p3ml "area" tag: a container of body tags.
 */
public class AREARenderer extends P3MLTagRenderer {
	public AREARenderer() {
		super("area");
	}

	public Object startElement(String tagName, Attributes atts, IStatus globalData) {
		P3mlDocumentStatus status = (P3mlDocumentStatus) globalData;
		IContainer container = status.getCurrentContainer();
		AreaToken token = new AreaToken();
		Vector styles = getCommonAttributes(atts, token, container, status);
		getBorder(atts, token, status, styles);
		getBgColor(atts, token, status, null, styles);
		getBackground(atts, token, status, styles);
		getFgColor(atts, token, status, null, styles);
		getFontName(atts, token, styles);
		token.setOverlap(getBooleanAttribute(atts, "overlap", false, true, styles));
		// The container is swapped only after every attribute has been read against the outer
		// container.
		status.setCurrentContainer(token);
		return container;
	}

	public void endElement(String tagName, IStatus globalData, Object localData) {
		((P3mlDocumentStatus) globalData).setCurrentContainer((IContainer) localData);
	}
}
