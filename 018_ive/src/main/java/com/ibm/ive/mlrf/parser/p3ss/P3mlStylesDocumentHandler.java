/*
 * Parses a style document into a StyleDefinitionFile by pairing it with a renderer tree made of
 * the root, the styles block and the catch-all style renderer. The tree is built on first use and
 * then shared through a static field by every handler.
 */
package com.ibm.ive.mlrf.parser.p3ss;

import com.ibm.ive.mlrf.analyzer.TagVisitor;
import com.ibm.ive.mlrf.analyzer.XmlDocumentHandler;
import com.ibm.ive.mlrf.p3ml.styles.StyleDefinitionFile;

public class P3mlStylesDocumentHandler extends XmlDocumentHandler {
	static TagVisitor RootRenderer = null;

	static TagVisitor getRootRenderer() {
		if (RootRenderer != null) {
			return RootRenderer;
		}

		RootRenderer = new P3MLSTYLESRenderer();
		TagVisitor styles;
		RootRenderer.addSubTag(styles = new STYLESRenderer());
		styles.addSubTag(new AnyStyleRenderer());

		return RootRenderer;
	}

	public P3mlStylesDocumentHandler(String systemID, StyleDefinitionFile file) {
		super(systemID, getRootRenderer(), file);
	}
}
