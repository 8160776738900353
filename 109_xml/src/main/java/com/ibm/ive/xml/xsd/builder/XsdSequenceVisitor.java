/*
 * Adds a new sequence to the enclosing node, which the cast requires to be an XsdComplexType. The
 * sequence is pushed so nested elements attach to it until the end tag pops it.
 */
package com.ibm.ive.xml.xsd.builder;

import com.ibm.ive.xml.xsd.model.XsdComplexType;
import com.ibm.ive.xml.xsd.model.XsdSequence;

import org.xml.sax.Attributes;

public class XsdSequenceVisitor extends XsdNodeVisitor {
	
	public XsdSequenceVisitor() {
		super("sequence");
	}
	
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts, XsdSchemaBuilder builder) {
		XsdSequence sequence = new XsdSequence();
		((XsdComplexType)builder.getCurrentNode()).addSequence(sequence);
		builder.pushNode(sequence);
	}

	public void endElement(String namespaceURI, String localName, String qName, XsdSchemaBuilder builder) {
		builder.popNode();
	}
}
