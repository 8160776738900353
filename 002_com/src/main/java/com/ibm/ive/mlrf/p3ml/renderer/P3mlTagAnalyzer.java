/*
 * Base for analyzers that read the style section of a P3ML document into a StyleDefinitionFile.
 * The default analyzer is created lazily and cached: a P3ML-STYLES traversal root with a STYLES
 * analyzer as its sub-tag. parseChildren sends each child node to the matching sub-analyzer.
 * Unmatched nodes are walked further with the same sub-tag set.
 */
package com.ibm.ive.mlrf.p3ml.renderer;

import com.ibm.ive.mlrf.analyzer.ITagVisitor;
import com.ibm.ive.mlrf.analyzer.TagAnalyzer;
import com.ibm.ive.pgl.event.RuntimeErrorEvent;

import org.w3c.dom.Node;

public abstract class P3mlTagAnalyzer extends TagAnalyzer {


	protected static P3mlTagAnalyzer DefaultStyleAnalyzer = null;
	
	public static P3mlTagAnalyzer getDefaultStyleAnalyzer() {
		if (DefaultStyleAnalyzer != null)
			return DefaultStyleAnalyzer;
			
		DefaultStyleAnalyzer = new TraversalAnalyzer("P3ML-STYLES"); //$NON-NLS-1$
		DefaultStyleAnalyzer.addSubTag(new STYLESAnalyzer());
		
		return DefaultStyleAnalyzer;
	}

	
	public P3mlTagAnalyzer(String name) {
		super(name);
	}

	public abstract void analyze(Node node, StyleDefinitionFile styleFile);

	/**
	 * An unmatched non-text child fires error 8 against the style file's URI. Unlike the
	 * renderer's version, the recursion into an unmatched child runs for text nodes as well.
	 */
	protected void parseChildren(Node parentNode, StyleDefinitionFile styleFile) {
		parseChildren(parentNode, new ITagVisitor() {
			public void visit(Node node) {
				TagAnalyzer ta = getAnalyzerNamed(node.getNodeName());
				if (ta != null)
					((P3mlTagAnalyzer)ta).analyze(node, styleFile);
				else {
					if (node.getNodeType() != Node.TEXT_NODE)
						styleFile.getErrorHandlerManager().fireErrorEvent(
							new RuntimeErrorEvent(
								node, 
								8,
								styleFile.getURI(),
								parentNode.getNodeName(),
								node.getNodeName()));
					P3mlTagAnalyzer.this.parseChildren(node, styleFile);
				}
			}
		});
	}
}
