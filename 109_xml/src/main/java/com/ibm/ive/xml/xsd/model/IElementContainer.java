package com.ibm.ive.xml.xsd.model;

/**
 * Implemented by xsd containers.
 */
public interface IElementContainer {
	/**
	 * Add the provided element as a child of this node.
	 * 
	 */
	public void addElement(XsdElement element);
}
