/*
 * Callback that parseChildren calls once for each child node, in document order.
 */
package com.ibm.ive.mlrf.analyzer;

import org.w3c.dom.Node;

public interface ITagVisitor {
	public void visit(Node node);	
	
}
