/*
 * Installs a font through the document's font resource manager for each font tag inside an
 * accepted target, and records it.
 */
package com.ibm.ive.mlrf.analyzer;

import com.ibm.ive.pgl.IFontMetrics;

import org.xml.sax.Attributes;

/**
 * The FONT PLMF tag Analyzer
 */
public class FONTAnalyzer extends MLRFTagAnalyzer {

	public FONTAnalyzer() {
		super(FONT);
	}
	
	public Object startElement(String tagName, Attributes atts, IStatus globalData) {
		MlrfDocumentStatus ds = (MlrfDocumentStatus)globalData;
		if(ds.acceptedUITarget) {
			String id = getStringAttribute(atts, ID, null);
			// Fonts without an id or src, whether absent or empty, are silently skipped.
			if(id == null) return null;
			String src = getStringAttribute(atts, SRC, null);
			if(src == null) return null;
			// root defaults to the enclosing rscbase value, which is null outside one.
			String root = getStringAttribute(atts, ROOT, ds.rscBase);
			IFontMetrics font = ds.frm.installFont(
				id, root, src,
				getBooleanAttribute(atts, DEFAULT, false, false),
				ds.uri
				);
			ds.addFont(font);
		}
		return null;
	}

	public void endElement(String tagName, IStatus globalData, Object localData) {
	}

}
