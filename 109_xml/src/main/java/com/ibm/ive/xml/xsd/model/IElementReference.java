package com.ibm.ive.xml.xsd.model;

import java.util.Vector;

/**
 * Implemented by xsd nodes which can refer to an element.
 */
public interface IElementReference {
	/**
	 * Returns the elements part of this group/choice/sequence/element.  Recursively 
	 * traverses groups until 
	 * all elements have been collected.
	 */
	public void getElementsIn(Vector elements);

}
