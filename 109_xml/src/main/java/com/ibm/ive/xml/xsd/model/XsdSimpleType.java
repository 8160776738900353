package com.ibm.ive.xml.xsd.model;

/**
 * XsdSimpleType represents an xsd:simpleType node in a schema.
 */
public class XsdSimpleType extends XsdNamedNode {

	XsdRestriction restriction;
	
	public XsdSimpleType(String name) {
		super(name);
	}
	
	/**
	 * Replaces any earlier restriction; the restriction's owner is not set.
	 */
	public void setRestriction(XsdRestriction restriction) {
		this.restriction = restriction;
	}

}
