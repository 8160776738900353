/*
 * Handles an accesskey tag by reading its key and href, then registering a SwitchAction for that
 * key with the document's file. A tag that lacks either attribute is reported as an attribute
 * error, and nothing is registered. The tag needs no work at its end.
 */
package com.ibm.ive.mlrf.parser.p3ml;

import com.ibm.ive.mlrf.analyzer.IStatus;
import com.ibm.ive.mlrf.apis.ISwitchType;
import com.ibm.ive.mlrf.widgets.SwitchAction;
import com.ibm.ive.pgl.Key;

import org.xml.sax.Attributes;

/**
 * Renders the p3ml "accesskey" tag of the head: a key that activates its href from
 * anywhere in the document.
 */
public class ACCESSKEYRenderer extends P3MLTagRenderer {
	public ACCESSKEYRenderer() {
		super(TagName.ACCESSKEY);
	}

	public Object startElement(String tagName, Attributes atts, IStatus globalData) {
		P3mlDocumentStatus status = (P3mlDocumentStatus) globalData;
		Key key = getKeyAttribute(atts, "key", null, null);
		String href = getStringAttribute(atts, "href", null);
		if (key == null || href == null) {
			// When both attributes are missing, only "key" is reported, because it is checked
			// first.
			status.parsingAttributeError(getTagName(), key == null ? "key" : "href", null);
			return null;
		}
		// TOGGLE is set before getSwitchType gets the action and the tag's attributes.
		SwitchAction action = new SwitchAction(href, ISwitchType.TOGGLE);
		getSwitchType(atts, action, status, null);
		status.getFile().addAccessKey(key, action);
		return null;
	}

	public void endElement(String tagName, IStatus globalData, Object localData) {
	}
}
