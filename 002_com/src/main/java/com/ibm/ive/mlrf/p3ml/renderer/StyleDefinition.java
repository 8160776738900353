/*
 * Holds one style entry (a tag name, an id and a DOM attribute map) and looks up attribute values
 * by name in that map.
 */
package com.ibm.ive.mlrf.p3ml.renderer;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;

public class StyleDefinition {

	protected String id;
	protected String tagName;
	protected NamedNodeMap attributes;
		
public StyleDefinition(String tagName, String id, NamedNodeMap attributes) {
		this.id = id;
		this.tagName = tagName;
		this.attributes = attributes;
}

public String getValueFor(String name) {
	Attr attr = (Attr)attributes.getNamedItem(name);
	// A name missing from the map returns null instead of an empty string, so callers can tell an
	// unset attribute from a blank one.
	if (attr == null) {	
		return null;
	} 
	return attr.getValue();
	
}

public String getID() {
	return id;
}

/**
 * Returns the tagName.
 * @return String
 */
public String getTagName() {
	return tagName;
}

}
