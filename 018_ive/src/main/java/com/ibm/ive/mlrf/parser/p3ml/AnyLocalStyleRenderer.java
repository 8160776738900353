package com.ibm.ive.mlrf.parser.p3ml;

import com.ibm.ive.mlrf.analyzer.IStatus;
import com.ibm.ive.mlrf.p3ml.styles.StyleDefinition;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * Renders any tag of the "styles" section of a document: a tag with an id defines a
 * style of that tag name for this document.
 */
public class AnyLocalStyleRenderer extends P3mlStylesTagRenderer {
	/**
	 * Null until setTagName is called; this renderer serves whatever styles tag it is given.
	 */
	String tagName = null;

	public AnyLocalStyleRenderer() {
		super(TagName.AnyStyle);
	}

	public String getTagName() {
		return tagName;
	}

	protected void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public boolean isNamed(String aName) {
		return tagName.equals(aName);
	}

	/**
	 * The tagName parameter is ignored; the name given to setTagName is used.
	 */
	public Object startElement(String tagName, Attributes atts, IStatus globalData) {
		String id = getStringAttribute(atts, "id", null);
		// A tag without id defines no style.
		if (id != null) {
			P3mlDocumentStatus status = (P3mlDocumentStatus) globalData;
			// The styles named by the style attribute, looked up for this tag name, become part of
			// the new definition.
			Vector styles = status.getStylesFor(getTagName(), getStringAttributes(atts, "style"));
			status.addStyleDefinition(new StyleDefinition(getTagName(), id, toHashtable(atts), styles));
		}
		return null;
	}

	public void endElement(String tagName, IStatus globalData, Object localData) {
	}
}
