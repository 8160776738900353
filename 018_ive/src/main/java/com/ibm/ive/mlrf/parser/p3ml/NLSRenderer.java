/*
 * Reads the src attribute of an "nls" element and records it in the document status as the
 * language setting.
 */
package com.ibm.ive.mlrf.parser.p3ml;

import com.ibm.ive.mlrf.analyzer.IStatus;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * defines the language used to display the messages
 */
public class NLSRenderer extends P3MLTagRenderer {

	public NLSRenderer() {super("nls");}
	
	/**
	 * set the <code>nls</code> attribute
	 */
	public Object startElement(String namespaceURL, Attributes attr, IStatus status) {
		P3mlDocumentStatus cs = (P3mlDocumentStatus) status;
		// No default and no style attributes are used, so an nls without src leaves any earlier
		// setting in place.
		String src = P3MLTagRenderer.getStringAttribute(attr, "src", (String) null, (Vector) null);
		if (src != null) {
			cs.setNls(src);
		}
		return null;
	}

	/**
	 * Nothing to restore, because the element only sets the status.
	 */
	public void endElement(String namespaceURL, IStatus status, Object userData) {
	}
}
