/*
 * Processes its children only when the UI attribute is absent or MLProperties reports it as
 * targeted; otherwise the whole subtree is ignored.
 */
package com.ibm.ive.mlrf.analyzer;

import com.ibm.ive.pgl.MLProperties;

import org.w3c.dom.Element;

public class TARGETAnalyzer extends MLRFTagAnalyzer {
	

	public TARGETAnalyzer() {
		super("TARGET");
	}
	
	public void analyze(Element tag, AnalyzerData data) {
		// An empty UI value also comes back as null, so it behaves like no attribute.
		String ui = TagAnalyzer.getStringAttribute(tag,"UI",null);
		if (ui == null || MLProperties.isTargeting(ui)) {
			parseChildren(tag,data);
		}			
	}
}
