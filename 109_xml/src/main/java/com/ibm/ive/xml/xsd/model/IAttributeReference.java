package com.ibm.ive.xml.xsd.model;

import java.util.Vector;

/**
 * Implemented by xsd nodes which can refer to an attribute.
 */
public interface IAttributeReference {
	/**
	 * Returns the attributes beneath this node.  Recursively traverses groups until
	 * all attributes have been collected.
	 */
	public void getAttributesIn(Vector attributes);
}
