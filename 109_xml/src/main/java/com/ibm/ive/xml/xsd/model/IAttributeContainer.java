package com.ibm.ive.xml.xsd.model;

/**
 * Implemented by xsd containers.
 */
public interface IAttributeContainer {
	/**
	 * Add the provided attribute as a child of this node.
	 * 
	 */
	void addAttribute(XsdAttribute attribute);
}
