/*
 * Analyzes an MLRF root element. It builds one shared tree of sub-analyzers, fills fresh
 * AnalyzerData from the caller's system, font manager and URI, and hands each child to the
 * matching sub-analyzer.
 */
package com.ibm.ive.mlrf.analyzer;

import com.ibm.ive.mlrf.IFontResourceManager;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.util.uri.URI;

import org.w3c.dom.Element;

public class MLRFAnalyzer extends MLRFTagAnalyzer {
	
	static MLRFAnalyzer Singleton;
	
	/**
	 * Builds the tree on first use. MLRF accepts TARGET, TARGET accepts RSCBASE and FONT, and
	 * RSCBASE accepts FONT, so a FONT is recognized only inside one of those.
	 */
	public static MLRFAnalyzer getDefault() {
		if (Singleton != null)
		return Singleton;
	
		Singleton = new MLRFAnalyzer();
		MLRFTagAnalyzer target = new TARGETAnalyzer();
		MLRFTagAnalyzer rscbase = new RSCBASEAnalyzer();
		MLRFTagAnalyzer font = new FONTAnalyzer();

		Singleton.addSubTag(target);
		target.addSubTag(rscbase);
		target.addSubTag(font);	
		rscbase.addSubTag(font);	

		return Singleton;
	}
	

	public MLRFAnalyzer() {
		super("MLRF");
	}
	
	/**
	 * Each call gets new AnalyzerData, so a resource base from one document cannot carry into the
	 * next.
	 */
	public void analyze(Element tag, SystemManager system, IFontResourceManager frm, URI uri) {
		AnalyzerData data = new AnalyzerData();
		
		data.uri = uri;
		data.frm = frm;
		data.system = system;
		analyze(tag,data);
	}
	
	protected void analyze(Element tag, AnalyzerData data) {
		parseChildren(tag,data);
	}
}
