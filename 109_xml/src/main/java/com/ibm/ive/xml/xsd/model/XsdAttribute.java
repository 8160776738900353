/*
 * Models a named attribute that can carry a simple type. When attributes are collected through
 * IAttributeReference, it ends the recursion.
 */
package com.ibm.ive.xml.xsd.model;

import java.util.Vector;

/**
 * XsdAttribute represents an xsd:attribute
 */
public class XsdAttribute extends XsdNamedNode implements IAttributeReference {
	XsdSimpleType type = null;
	
	/**
	 * @param name
	 */
	public XsdAttribute(String name) {
		super(name);
		
	}
	
	public void setType(XsdSimpleType type) {
		this.type = type;
	}

	/**
	 * @see com.ibm.ive.xml.xsd.model.IAttributeReference#getAttributesIn(java.util.Vector)
	 */
	public void getAttributesIn(Vector attributes) {
		// Adds only itself, not its type.
		attributes.addElement(this);
	}
}
