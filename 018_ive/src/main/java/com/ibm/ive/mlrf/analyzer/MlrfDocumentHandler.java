/*
 * Runs the mlrf analyzer tree over a document with a fresh MlrfDocumentStatus per handler, then
 * exposes the fonts it installed.
 */
package com.ibm.ive.mlrf.analyzer;

import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.pgl.AbstractFontResourceManager;
import com.ibm.ive.util.uri.URI;

import java.util.Vector;

public class MlrfDocumentHandler extends XmlDocumentHandler {
	MlrfDocumentStatus documentStatus;
	static MLRFAnalyzer RootAnalyzer;
	/**
	 * Built once and shared by every handler: mlrf contains target, target contains rscbase and
	 * font, and rscbase contains font, with one FONTAnalyzer instance under both parents.
	 */
	static MLRFAnalyzer getRootAnalyzer() {
		if(RootAnalyzer != null) return RootAnalyzer;
		RootAnalyzer = new MLRFAnalyzer();
		MLRFTagAnalyzer target = new TARGETAnalyzer();
		MLRFTagAnalyzer rscbase = new RSCBASEAnalyzer();
		MLRFTagAnalyzer font = new FONTAnalyzer();
		
		RootAnalyzer.addSubTag(target);
		target.addSubTag(rscbase);
		target.addSubTag(font);
		rscbase.addSubTag(font);
		return RootAnalyzer;
	}

	public MlrfDocumentHandler(String systemId, SystemManager system, AbstractFontResourceManager frm, URI sourceUri){
		this(systemId, getRootAnalyzer(), new MlrfDocumentStatus(system, frm, sourceUri));
	}

	MlrfDocumentHandler(String systemId, TagVisitor rootTag, MlrfDocumentStatus parsingData) {
		super(systemId, rootTag, parsingData);
		documentStatus = parsingData;
	}
	
	/**
	 * Holds only non-null fonts, in install order.
	 */
	public Vector getFonts() {
		return documentStatus.getFonts();
	}
	
}
