package com.ibm.ive.xml.xsd.model;

/**
 * XsdEnumeration represents an xsd:enumeration node in a schema.
 */
public class XsdEnumeration extends XsdNode {
	String value;
	/**
	 * Holds one allowed literal value of a restriction.
	 */
	public XsdEnumeration(String value) {
		this.value = value;
	}
}
