/*
 * Builds a LabeledImageToken from a p3ml img element. startElement hands all of the work to render
 * and then returns null, and endElement does nothing. render is protected and returns the styles
 * vector, so a subclass can reuse it and then read more attributes with the same styles.
 */
package com.ibm.ive.mlrf.parser.p3ml;

import com.ibm.ive.mlrf.analyzer.IStatus;
import com.ibm.ive.mlrf.p3ml.widgets.LabeledImageToken;
import com.ibm.ive.mlrf.widgets.IContainer;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * Renders the p3ml "img" tag: an image (src), with its mask and label.
 */
public class IMGRenderer extends P3MLTagRenderer {
	public IMGRenderer() {
		super("img");
	}

	public Object startElement(String tagName, Attributes atts, IStatus globalData) {
		P3mlDocumentStatus status = (P3mlDocumentStatus) globalData;
		render(atts, new LabeledImageToken(), status);
		return null;
	}

	/**
	 * Reads the attributes in a fixed order: common attributes except disabled, label alignment
	 * defaulting to middle and center, label offset defaulting to 0 and 0, image, mask, localized
	 * label, font and colours.
	 */
	protected Vector render(Attributes atts, LabeledImageToken token, P3mlDocumentStatus status) {
		IContainer container = status.getCurrentContainer();
		Vector styles = getCommonAttributesButDisabled(atts, token, container, status);
		getLabelVHAlignment(atts, token, "middle", "center", styles);
		getLabelXYOffset(atts, token, 0, 0, styles, status);
		String ref = getStringAttribute(atts, "src", null, styles);
		if (ref != null) {
			// The reload mode makes the image be fetched again when the document reloads.
			token.setURI(status.getBase().newWith(ref), status.getReloadMode());
		}
		// ref is reused for the mask. When no mask is given, setMask is not called at all.
		ref = getStringAttribute(atts, "mask", null, styles);
		if (ref != null) {
			token.setMask(status.getBase().newWith(ref));
		}
		token.setLabel(getNlsStringAttribute(atts, "label", null, status, styles));
		getFontName(atts, token, styles);
		getFgColor(atts, token, status, null, styles);
		getBgColor(atts, token, status, null, styles);
		return styles;
	}

	public void endElement(String tagName, IStatus globalData, Object localData) {
	}
}
