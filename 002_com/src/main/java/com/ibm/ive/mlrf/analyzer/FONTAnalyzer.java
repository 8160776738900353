/*
 * Handles a FONT element by reading its ID, SRC, ROOT and DEFAULT attributes and asking the shared
 * font resource manager to install the font.
 */
package com.ibm.ive.mlrf.analyzer;

import org.w3c.dom.Element;

public class FONTAnalyzer extends MLRFTagAnalyzer {
	

	public FONTAnalyzer() {
		super("FONT");
	}
	
	/**
	 * An element whose ID or SRC is missing or empty is skipped without any error. ROOT falls back
	 * to the base set by an enclosing RSCBASE.
	 */
	protected void analyze(Element tag, AnalyzerData data) {
		String id = TagAnalyzer.getStringAttribute(tag,"ID",null);
		if (id == null) {
			return;
		}

		String src = TagAnalyzer.getStringAttribute(tag,"SRC",null);
		if (src == null) {
			return;
		}
		
		String	root = TagAnalyzer.getStringAttribute(tag,"ROOT",data.rscBase);
		boolean isDefault = TagAnalyzer.getBooleanAttribute(tag,"DEFAULT",false,false);
		
		data.frm.installFont(id, root, src, isDefault, data.uri);
	}

}
