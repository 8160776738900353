/*
 * Pushes a model group looked up by name in the main schema, so nested choices attach to it. A ref
 * also adds that shared group to the enclosing complex type.
 */
package com.ibm.ive.xml.xsd.builder;

import com.ibm.ive.xml.xsd.model.XsdComplexType;
import com.ibm.ive.xml.xsd.model.XsdGroup;
import com.ibm.ive.xml.xsd.model.XsdSchema;

import org.xml.sax.Attributes;

public class XsdGroupVisitor extends XsdNodeVisitor {
	
	public XsdGroupVisitor() {
		super("group");
	}
	
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts, XsdSchemaBuilder builder) {
		XsdSchema schema = builder.getMainSchema();
		
		String ref = getStringAttribute(atts, "ref", null);
		if(ref != null) {
			XsdGroup group = schema.getGroupNamed(ref);
			((XsdComplexType)builder.getCurrentNode()).addGroup(group);
			builder.pushNode(group);
			return;
		}
		
		String name = getStringAttribute(atts, "name", null);
		if(name == null) {
			return;
		}
		
		XsdGroup group = schema.getGroupNamed(name);
		builder.pushNode(group);
	}

	public void endElement(String namespaceURI, String localName, String qName, XsdSchemaBuilder builder) {
		builder.popNode();
	}
}
