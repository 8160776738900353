/*
 * Turns each element inside a styles block into a StyleDefinition registered with the
 * StyleDefinitionFile being parsed. One instance serves every element name: STYLESRenderer sets
 * the name through setTagName just before handing the instance out, so getTagName reflects the
 * most recent lookup.
 */
package com.ibm.ive.mlrf.parser.p3ss;

import com.ibm.ive.mlrf.analyzer.IStatus;
import com.ibm.ive.mlrf.p3ml.styles.StyleDefinition;
import com.ibm.ive.mlrf.p3ml.styles.StyleDefinitionFile;
import com.ibm.ive.mlrf.parser.p3ml.P3mlStylesTagRenderer;

import java.util.Vector;

import org.xml.sax.Attributes;

public class AnyStyleRenderer extends P3mlStylesTagRenderer {
	String tagName = null;

	public AnyStyleRenderer() {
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

	public Object startElement(String tagName, Attributes atts, IStatus globalData) {
		String id = getStringAttribute(atts, "id", null);
		// Elements without an id are ignored. With an id, the styles listed in the style attribute
		// are resolved for the current tag name and stored with all of the element's attributes.
		if (id != null) {
			StyleDefinitionFile file = (StyleDefinitionFile) globalData;
			Vector styles = file.getStylesFor(getTagName(), getStringAttributes(atts, "style"));
			StyleDefinition definition = new StyleDefinition(tagName, id, toHashtable(atts), styles);
			file.addStyleDefinition(definition);
		}
		return null;
	}

	public void endElement(String tagName, IStatus globalData, Object localData) {
	}
}
