package com.ibm.ive.xml.xsd.model;

/**
 * Implemented by xsd containers.
 */
public interface IChoiceContainer extends IElementContainer {
	/**
	 * Add the provided choice as a child of this node.
	 * 
	 */
	public void addChoice(XsdChoice choice);
}
