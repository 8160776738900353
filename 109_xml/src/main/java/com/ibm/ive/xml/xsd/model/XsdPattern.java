package com.ibm.ive.xml.xsd.model;

/**
 * XsdPattern represents an xsd:pattern node in a schema.
 */
public class XsdPattern extends XsdNode {
	String value;
	/**
	 * Holds the pattern text as given; it is not compiled or checked here.
	 */
	public XsdPattern(String value) {
		this.value = value;
	}
}
