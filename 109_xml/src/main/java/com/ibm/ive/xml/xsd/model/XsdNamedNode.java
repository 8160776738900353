package com.ibm.ive.xml.xsd.model;

/**
 * XsdNamedNode is a schema node that carries a name: an element, attribute, type or group
 * (the name is null for an inlined, anonymous type).
 */
public abstract class XsdNamedNode extends XsdNode {

	String name;

	public XsdNamedNode(String name) {
		super();
		this.name = name;
	}

	/**
	 * Returns the name as it was given; no null check is made.
	 */
	public String getName() {
		return name;
	}

}
