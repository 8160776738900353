/*
 * Handles a styles block: a src attribute pulls in another style document, and every child element
 * is routed to the one shared AnyStyleRenderer, whatever its name.
 */
package com.ibm.ive.mlrf.parser.p3ss;

import com.ibm.ive.mlrf.analyzer.IStatus;
import com.ibm.ive.mlrf.analyzer.TagVisitor;
import com.ibm.ive.mlrf.p3ml.styles.StyleDefinitionFile;
import com.ibm.ive.mlrf.p3ml.styles.StyleDefinitionManager;
import com.ibm.ive.mlrf.parser.p3ml.P3mlStylesTagRenderer;
import com.ibm.ive.util.uri.URI;

import org.xml.sax.Attributes;

public class STYLESRenderer extends P3mlStylesTagRenderer {

	public STYLESRenderer() {
		super(TagName.STYLES);
	}

	public Object startElement(String tagName, Attributes atts, IStatus globalData) {
		String ref = getStringAttribute(atts, "src", null);
		if (ref != null) {
			extractStyleDefinitionsFrom(ref, (StyleDefinitionFile) globalData);
		}
		return null;
	}

	public void endElement(String tagName, IStatus globalData, Object localData) {
	}

	protected void extractStyleDefinitionsFrom(String ref, StyleDefinitionFile file) {
		// The src value is resolved against the URI of the file being parsed, so relative
		// references start from that file's location; the loaded file's definitions are then
		// merged into the current file.
		URI uri = file.getURI().newWith(ref);

		StyleDefinitionManager loader = file.getStyleDefinitionManager();
		StyleDefinitionFile newFile = loader.loadFrom(uri);
		if (file != null) {
			file.addStyleDefinitions(newFile);
		}
	}

	public TagVisitor getVisitorNamed(String tagName) {
		// Any child name is answered by the renderer registered under AnyStyle, after the real
		// name is set on it; because that instance is shared, the name holds only until the next
		// lookup.
		AnyStyleRenderer tr = (AnyStyleRenderer) super.getVisitorNamed(TagName.AnyStyle);
		tr.setTagName(tagName);
		return tr;
	}
}
