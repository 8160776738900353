/*
 * Collects documentation text into the annotation of the current node. It pushes no node, so the
 * current node is still the one whose annotation the enclosing annotation tag created.
 */
package com.ibm.ive.xml.xsd.builder;

import com.ibm.ive.xml.xsd.model.XsdAnnotation;

import org.xml.sax.Attributes;

public class XsdDocumentationNode extends XsdNodeVisitor {
	
	public XsdDocumentationNode() {
		super("documentation");
	}
	
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts, XsdSchemaBuilder builder) {
	}

	public void endElement(String namespaceURI, String localName, String qName, XsdSchemaBuilder builder) {
	}	
	
	/**
	 * SAX may deliver one text run in several calls, so each chunk is appended rather than
	 * replacing the text.
	 */
	public void characters(char[] ch, int start, int length, XsdSchemaBuilder builder) {
		XsdAnnotation annotation = builder.getCurrentNode().getAnnotation();
		annotation.append(ch, start, length);
	}
}
