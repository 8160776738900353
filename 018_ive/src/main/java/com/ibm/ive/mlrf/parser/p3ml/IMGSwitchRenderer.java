package com.ibm.ive.mlrf.parser.p3ml;

import com.ibm.ive.mlrf.analyzer.IStatus;
import com.ibm.ive.mlrf.p3ml.widgets.LabeledImageToken;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * Renders an "img" state of a "switch": an image that the switch shows as one of its
 * states, chosen by its id or its access key.
 */
public class IMGSwitchRenderer extends IMGRenderer {
	/**
	 * No constructor of its own: it keeps the "img" name of IMGRenderer.
	 */
	public Object startElement(String tagName, Attributes atts, IStatus globalData) {
		P3mlDocumentStatus status = (P3mlDocumentStatus) globalData;
		LabeledImageToken token = new LabeledImageToken();
		Vector styles = render(atts, token, status);
		// Read with the styles of the image, after all of its other attributes.
		getAccessKey(atts, token, styles);
		return null;
	}
}
