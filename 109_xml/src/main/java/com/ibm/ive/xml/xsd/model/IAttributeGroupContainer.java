package com.ibm.ive.xml.xsd.model;

/**
 * Implemented by xsd containers.
 */
public interface IAttributeGroupContainer {
	/**
	 * Add the provided attribute group as a child of this node.
	 * 
	 */
	void addAttributeGroup(XsdAttributeGroup attributeGroup);
}
