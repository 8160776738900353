/*
 * Pushes the simple type that the main schema returns for the tag's name, rather than a new
 * object, so a nested restriction attaches to the schema's own entry and the end tag pops it.
 */
package com.ibm.ive.xml.xsd.builder;

import com.ibm.ive.xml.xsd.model.XsdSchema;
import com.ibm.ive.xml.xsd.model.XsdSimpleType;

import org.xml.sax.Attributes;

public class XsdSimpleTypeVisitor extends XsdNodeVisitor {
	
	public XsdSimpleTypeVisitor() {
		super("simpleType");
	}
	
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts, XsdSchemaBuilder builder) {
		String name = getStringAttribute(atts, "name", null);
		if(name == null) {
			return;
		}
		
		XsdSchema schema = builder.getMainSchema();
		XsdSimpleType simpleType = schema.getSimpleTypeNamed(name);
		builder.pushNode(simpleType);
	}

	public void endElement(String namespaceURI, String localName, String qName, XsdSchemaBuilder builder) {
		builder.popNode();
	}
}
