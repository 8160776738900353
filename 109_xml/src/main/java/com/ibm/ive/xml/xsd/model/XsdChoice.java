package com.ibm.ive.xml.xsd.model;

import java.util.Vector;

/**
 * XsdChoice represents an xsd:choice element
 */
public class XsdChoice extends XsdNode implements IElementContainer, IElementReference {
	Vector elements;
	
	public XsdChoice() {
		elements = new Vector();
	}
	
	/**
	 * Add the provided element as a child of this node.
	 * @param element
	 */
	public void addElement(XsdElement element) {
		elements.addElement(element);
		element.setOwner(this);
	}

	/**
	 * @see com.ibm.ive.xml.xsd.model.IElementReference#getElementsIn(java.util.Vector)
	 */
	public void getElementsIn(Vector result) {
		// Adds the direct children as they are; nothing nested is expanded here.
		result.addAll(elements);
	}
}
