/*
 * Holds one ordered list that mixes attributes and nested attribute groups. Collecting attributes
 * walks that list in insertion order and recurses into nested groups, so the caller's vector
 * receives every attribute flattened, in declaration order.
 */
package com.ibm.ive.xml.xsd.model;

import java.util.Vector;

/**
 * XsdAttributeGroup represents an xsd:attributeGroup node in a schema.
 */
public class XsdAttributeGroup 
	extends XsdNamedNode
	implements IAttributeContainer, IAttributeGroupContainer, IAttributeReference {

	Vector attributes;
	
	/**
	 * @param name
	 */
	public XsdAttributeGroup(String name) {
		super(name);
		attributes = new Vector();
	}
	
	public void addAttributeGroup(XsdAttributeGroup attributeGroup) {
		attributes.addElement(attributeGroup);
	}
	
	public void addAttribute(XsdAttribute attribute) {
		attributes.addElement(attribute);
		// Nested groups added through addAttributeGroup are not given an owner; only direct
		// attributes are owned by this group.
		attribute.setOwner(this);
	}
	
	/**
	 * @see com.ibm.ive.xml.xsd.model.IAttributeReference#getAttributesIn(java.util.Vector)
	 */
	public void getAttributesIn(Vector bucket) {
		int len = attributes.size();
		for (int i = 0; i < len; i++) {
			IAttributeReference ref = (IAttributeReference) attributes.elementAt(i);
			ref.getAttributesIn(bucket);
		}
	}
	
}
