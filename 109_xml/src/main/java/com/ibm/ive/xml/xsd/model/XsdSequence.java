/*
 * Models an ordered sequence of elements. Collecting elements copies the direct element list into
 * the caller's vector, keeping its order.
 */
package com.ibm.ive.xml.xsd.model;

import java.util.Vector;

/**
 * XsdSequence represents an xsd:sequence element
 */
public class XsdSequence 
	extends XsdNode
	implements IElementContainer, IElementReference {
	
	Vector elements;
	
	public XsdSequence() {
		super();
		elements = new Vector();
	}
	
	public void addElement(XsdElement element) {
		elements.addElement(element);
		element.setOwner(this);
	}

	/**
	 * @see com.ibm.ive.xml.xsd.model.IElementReference#getElementsIn(java.util.Vector)
	 */
	public void getElementsIn(Vector bucket) {
		// Each element is added as itself; nothing below it is expanded.
		bucket.addAll(elements);
	}

}
