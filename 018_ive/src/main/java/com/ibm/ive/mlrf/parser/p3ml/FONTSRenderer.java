package com.ibm.ive.mlrf.parser.p3ml;

import com.ibm.ive.mlrf.analyzer.IStatus;
import com.ibm.ive.mlrf.widgets.DisplayableFile;

import org.xml.sax.Attributes;

/**
 * Renders the p3ml "fonts" tag of the head: installs the font definitions of its
 * src file for this document.
 */
public class FONTSRenderer extends P3MLTagRenderer {
	public FONTSRenderer() {
		super("fonts");
	}

	public Object startElement(String tagName, Attributes atts, IStatus globalData) {
		P3mlDocumentStatus status = (P3mlDocumentStatus) globalData;
		String ref = getStringAttribute(atts, "src", null);
		if (ref != null) {
			DisplayableFile dFile = status.getFile();
			// The definitions are local to this document, resolved against its base.
			dFile.setFontResourceProxy(status.getSystemManager(), status.getBase().newWith(ref), dFile.getURI());
		}
		return null;
	}

	public void endElement(String tagName, IStatus globalData, Object localData) {
	}
}
