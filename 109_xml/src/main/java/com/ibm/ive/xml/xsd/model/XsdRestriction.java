/*
 * Records a restriction on a base simple type as two separate lists, one of enumeration values and
 * one of patterns. Each added item takes this restriction as its owner.
 */
package com.ibm.ive.xml.xsd.model;

import java.util.Vector;

/**
 * XsdRestriction represents an xsd:restriction node in a schema.
 */
public class XsdRestriction extends XsdNode {
	XsdSimpleType base;
	Vector enumerations;
	Vector patterns;
	
	public XsdRestriction(XsdSimpleType base) {
		this.base = base;
		enumerations = new Vector();
		patterns = new Vector();
	}
	
	public void addEnumeration(XsdEnumeration enumeration) {
		enumerations.addElement(enumeration);
		enumeration.setOwner(this);
	}

	public void addPattern(XsdPattern pattern) {
		patterns.addElement(pattern);
		pattern.setOwner(this);
	}
}
