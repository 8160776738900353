/*
 * Registers a periodic TimerThreadFactory on the document's file when a timer element has both a
 * positive period and an href; the element creates no token and no local data.
 */
package com.ibm.ive.mlrf.parser.p3ml;

import com.ibm.ive.mlrf.analyzer.IStatus;
import com.ibm.ive.mlrf.p3ml.widgets.TimerThreadFactory;
import com.ibm.ive.mlrf.widgets.DisplayableFile;

import org.xml.sax.Attributes;

public class TIMERRenderer extends P3MLTagRenderer {

	public TIMERRenderer() {
		super(TagName.TIMER);
	}

	public Object startElement(String tagName, Attributes atts, IStatus globalData) {
		P3mlDocumentStatus status = (P3mlDocumentStatus) globalData;

		int period = getIntAttribute(atts, "period", -1, null, status);
		// A missing period reads as -1, so a missing, zero or negative period skips timer
		// creation.
		if (period > 0) {
			String href = getStringAttribute(atts, "href", null);
			if (href != null) {
				DisplayableFile fileRendering = status.getFile();
				fileRendering.addFileThread(new TimerThreadFactory(fileRendering, period, href));
			}
		}

		return null;
	}

	public void endElement(String tagName, IStatus globalData, Object localData) {
	}
}
