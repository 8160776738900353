/*
 * Models a named group whose list mixes elements and choices. To collect elements, it asks each
 * entry in insertion order to add its own: an element adds itself, and a choice adds its direct
 * elements.
 */
package com.ibm.ive.xml.xsd.model;

import java.util.Vector;

/**
 * XsdGroup represents an xsd:group element
 */
public class XsdGroup 
	extends XsdNamedNode
	implements IChoiceContainer, IElementReference {

	Vector elements; // children of this element

	/**
	 * @param name
	 */
	public XsdGroup(String name) {
		super(name);
		elements = new Vector();
	}
	
	public void addElement(XsdElement element) {
		elements.addElement(element);
		element.setOwner(this);
	}

	public void addChoice(XsdChoice choice) {
		elements.addElement(choice);
		choice.setOwner(this);
	}
	/**
	 * @see com.ibm.ive.xml.xsd.model.IElementReference#getElementsIn(java.util.Vector)
	 */
	public void getElementsIn(Vector bucket) {
		int len = elements.size();
		for (int i = 0; i < len; i++) {
			// Only XsdElement and XsdChoice are ever added, and both implement IElementReference,
			// so this cast holds.
			IElementReference ref = (IElementReference) elements.elementAt(i);
			ref.getElementsIn(bucket);
		}
	}
}
