/*
 * Scopes a resource base to its nested elements, taking it from the ROOT attribute.
 */
package com.ibm.ive.mlrf.analyzer;

import org.w3c.dom.Element;

public class RSCBASEAnalyzer extends MLRFTagAnalyzer {
	
	public RSCBASEAnalyzer() {
		super("RSCBASE");
	}
	
	/**
	 * Saving pBase and restoring it afterwards limits the new base to this subtree. A missing or
	 * empty ROOT keeps the enclosing base.
	 */
	protected void analyze(Element tag, AnalyzerData data) {
		String pBase = data.rscBase;
		data.rscBase = TagAnalyzer.getStringAttribute(tag,"ROOT",pBase);
		parseChildren(tag,data);
		data.rscBase = pBase;
	}
}
