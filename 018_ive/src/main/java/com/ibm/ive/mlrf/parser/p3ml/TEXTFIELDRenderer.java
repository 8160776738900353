/*
 * Builds a TextFieldToken from a textfield element's attributes and registers it for focus events
 * with the enclosing container's input event manager. Unlike a container tag, it leaves the
 * current container unchanged and returns null, so endElement has nothing to restore.
 */
package com.ibm.ive.mlrf.parser.p3ml;

import com.ibm.ive.mlrf.analyzer.IStatus;
import com.ibm.ive.mlrf.p3ml.widgets.TextFieldToken;
import com.ibm.ive.mlrf.widgets.IContainer;
import com.ibm.ive.pgl.Color;

import java.util.Vector;

import org.xml.sax.Attributes;

public class TEXTFIELDRenderer extends P3MLTagRenderer {
	public static int DefaultTextSize = 20;

	public TEXTFIELDRenderer() {
		super(TagName.TEXTFIELD);
	}

	public Object startElement(String tagName, Attributes atts, IStatus globalData) {
		P3mlDocumentStatus status = (P3mlDocumentStatus) globalData;
		IContainer container = status.getCurrentContainer();
		TextFieldToken token = new TextFieldToken();
		Vector styles = getCommonAttributes(atts, token, container, status);

		getLabelVHAlignment(atts, token, "top", "left", styles);
		getFgColor(atts, token, status, null, styles);
		getBgColor(atts, token, status, null, styles);
		// The default focus color is looked up in the system manager under "_FOCUS" for the
		// current file, with Color.red passed to that lookup.
		getFocusColor(
			atts,
			token,
			status,
			status.getSystemManager().getColor("_FOCUS", Color.red, status.getCurrentFile()),
			styles);
		getBorder(atts, token, status, styles);
		getFontName(atts, token, styles);

		// A missing size attribute gives -1 and a missing text attribute gives the empty string;
		// the text is read through the NLS lookup.
		token.setSize(getIntAttribute(atts, "size", -1, styles, status));
		token._setText(getNlsStringAttribute(atts, "text", "", status, styles));
		token.setPassword(getBooleanAttribute(atts, "password", false, true, styles));
		getHREF(atts, token, styles);
		container.getInputEventManager().addFocusListener(token);

		return null;
	}

	public void endElement(String tagName, IStatus globalData, Object localData) {
	}
}
