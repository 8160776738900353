/*
 * Handles the root schema tag by making the main schema the current node directly, without the
 * node stack. It clears the current node when the schema ends.
 */
package com.ibm.ive.xml.xsd.builder;

import org.xml.sax.Attributes;

public class XsdSchemaVisitor extends XsdNodeVisitor {
	
	public XsdSchemaVisitor() {
		super("schema");
	}
	
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts, XsdSchemaBuilder builder) {
		builder.setCurrentNode(builder.getMainSchema());
	}

	public void endElement(String namespaceURI, String localName, String qName, XsdSchemaBuilder builder) {
		builder.setCurrentNode(null);
	}
}
