/*
 * Adds a new choice to the enclosing node, which must implement IChoiceContainer. The choice is
 * pushed so nested elements and annotations attach to it until the end tag pops it.
 */
package com.ibm.ive.xml.xsd.builder;

import com.ibm.ive.xml.xsd.model.IChoiceContainer;
import com.ibm.ive.xml.xsd.model.XsdChoice;

import org.xml.sax.Attributes;

public class XsdChoiceVisitor extends XsdNodeVisitor {
	
	public XsdChoiceVisitor() {
		super("choice");
	}
	
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts, XsdSchemaBuilder builder) {
		XsdChoice choice = new XsdChoice();
		((IChoiceContainer)builder.getCurrentNode()).addChoice(choice);
		builder.pushNode(choice);
	}

	public void endElement(String namespaceURI, String localName, String qName, XsdSchemaBuilder builder) {
		builder.popNode();
	}
}
