/*
 * Adds one pattern value to the restriction on top of the node stack. A pattern tag without a
 * value attribute is ignored, and nothing is pushed, so nothing is popped.
 */
package com.ibm.ive.xml.xsd.builder;

import com.ibm.ive.xml.xsd.model.XsdPattern;
import com.ibm.ive.xml.xsd.model.XsdRestriction;

import org.xml.sax.Attributes;

public class XsdPatternVisitor extends XsdNodeVisitor {
	
	public XsdPatternVisitor() {
		super("pattern");
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts, XsdSchemaBuilder builder) {
		String value = getStringAttribute(atts, "value", null);
		if(value == null) {
			return;
		}
		
		XsdPattern pattern = new XsdPattern(value);
		((XsdRestriction)builder.getCurrentNode()).addPattern(pattern);
	}

	public void endElement(String namespaceURI, String localName, String qName, XsdSchemaBuilder builder) {
	}
}
