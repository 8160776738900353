/*
 * Attaches a new restriction to the simple type on top of the node stack and pushes it, so
 * enumeration and pattern children can reach it. The base type is looked up by name in the main
 * schema, or is null without a base attribute.
 */
package com.ibm.ive.xml.xsd.builder;

import com.ibm.ive.xml.xsd.model.XsdRestriction;
import com.ibm.ive.xml.xsd.model.XsdSchema;
import com.ibm.ive.xml.xsd.model.XsdSimpleType;

import org.xml.sax.Attributes;

public class XsdRestrictionVisitor extends XsdNodeVisitor {

	public XsdRestrictionVisitor() {
		super("restriction");
	}
	
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts, XsdSchemaBuilder builder) {
		String base = getStringAttribute(atts, "base", null);
		
		XsdSchema schema = builder.getMainSchema();
		XsdSimpleType type = base== null ? null : schema.getSimpleTypeNamed(base);
		XsdRestriction restriction = new XsdRestriction(type);
		((XsdSimpleType) builder.getCurrentNode()).setRestriction(restriction);
		builder.pushNode(restriction);
	}

	public void endElement(String namespaceURI, String localName, String qName, XsdSchemaBuilder builder) {
		builder.popNode();
	}
}
