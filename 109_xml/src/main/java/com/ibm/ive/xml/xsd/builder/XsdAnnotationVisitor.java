/*
 * Handles an annotation start tag by giving the current model node a new, empty annotation. No
 * node is pushed, so nested documentation text reaches that same owner.
 */
package com.ibm.ive.xml.xsd.builder;

import com.ibm.ive.xml.xsd.model.XsdAnnotation;

import org.xml.sax.Attributes;

public class XsdAnnotationVisitor extends XsdNodeVisitor {
	
	public XsdAnnotationVisitor() {
		super("annotation");
	}
	
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts, XsdSchemaBuilder builder) {
		builder.getCurrentNode().setAnnotation(new XsdAnnotation());
	}

	public void endElement(String namespaceURI, String localName, String qName, XsdSchemaBuilder builder) {
	}	
}
