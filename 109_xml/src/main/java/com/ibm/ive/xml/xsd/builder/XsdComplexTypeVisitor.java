/*
 * Pushes the complex type that the main schema returns for the tag's name, rather than a new
 * object, so nested content attaches to the schema's own entry for that name.
 */
package com.ibm.ive.xml.xsd.builder;

import com.ibm.ive.xml.xsd.model.XsdComplexType;
import com.ibm.ive.xml.xsd.model.XsdSchema;

import org.xml.sax.Attributes;

public class XsdComplexTypeVisitor extends XsdNodeVisitor {
	
	public XsdComplexTypeVisitor() {
		super("complexType");
	}
	
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts, XsdSchemaBuilder builder) {
		String name = getStringAttribute(atts, "name", null);
		if(name == null) {
			// In the unnamed case, children attach directly to whatever node encloses the
			// complexType tag.
			builder.pushNode(builder.getCurrentNode());
			return;
		}
		
		XsdSchema schema = builder.getMainSchema();
		XsdComplexType complexType = schema.getComplexTypeNamed(name);
		builder.pushNode(complexType);
	}

	/**
	 * Pops on every end tag; a start without a name pushes the current node again.
	 */
	public void endElement(String namespaceURI, String localName, String qName, XsdSchemaBuilder builder) {
		builder.popNode();
	}
}
