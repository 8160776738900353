/*
 * Base for analyzers of MLRF configuration elements. Each element child is dispatched by tag name
 * to a sub-analyzer registered under this analyzer, and one AnalyzerData travels through the whole
 * walk.
 */
package com.ibm.ive.mlrf.analyzer;

import com.ibm.ive.mlrf.IFontResourceManager;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.pgl.event.RuntimeErrorEvent;
import com.ibm.ive.util.uri.URI;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

abstract public class MLRFTagAnalyzer extends TagAnalyzer {
	
	/**
	 * Walk state. RSCBASEAnalyzer sets rscBase and restores it, while MLRFAnalyzer sets uri,
	 * system and frm once per analysis.
	 */
	protected class AnalyzerData {
		String rscBase=null;
		URI uri = null;
		SystemManager system = null;
		IFontResourceManager frm = null;
	}
	

	public MLRFTagAnalyzer(String name) {
		super(name);
	}
	
	abstract protected void analyze(Element tag, AnalyzerData data);

	/**
	 * Only element children are handled; text and comment nodes fall through the type check.
	 */
	protected void parseChildren(final org.w3c.dom.Node parentNode,final AnalyzerData data) {
		parseChildren(parentNode,new ITagVisitor() {
			public void visit(org.w3c.dom.Node node) {
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element tag = (Element) node;
					// The lookup searches this analyzer's own sub-tags, so a tag is recognized
					// only where it was registered under its parent.
					MLRFTagAnalyzer  analyzer = (MLRFTagAnalyzer) MLRFTagAnalyzer.this .getAnalyzerNamed(tag.getTagName());
					if (analyzer != null) {
						analyzer.analyze(tag,data);
					} else {
						// An unregistered element fires error event 8, naming the parent and the
						// child. Its own children are then still walked with this analyzer, so
						// known tags nested inside it are not lost.
						if (node.getNodeType() != Node.TEXT_NODE)
							data.system.getErrorHandlerManager().fireErrorEvent(new RuntimeErrorEvent(
																						node,
																						8,
																						data.uri,
																						parentNode.getNodeName(),
																						node.getNodeName()));
						MLRFTagAnalyzer.this .parseChildren(tag,data);
					}
				}
			}
		});
	}

}
