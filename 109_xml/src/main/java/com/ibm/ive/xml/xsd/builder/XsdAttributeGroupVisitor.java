/*
 * Maps an attributeGroup tag to a group object fetched by name from the main schema and pushes it,
 * so nested attributes attach to it. A ref also records the group on the enclosing container.
 */
package com.ibm.ive.xml.xsd.builder;

import com.ibm.ive.xml.xsd.model.IAttributeGroupContainer;
import com.ibm.ive.xml.xsd.model.XsdAttributeGroup;
import com.ibm.ive.xml.xsd.model.XsdSchema;

import org.xml.sax.Attributes;

public class XsdAttributeGroupVisitor extends XsdNodeVisitor {
	
	public XsdAttributeGroupVisitor() {
		super("attributeGroup");
	}
	
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts, XsdSchemaBuilder builder) {
		XsdSchema schema = builder.getMainSchema();
		
		String ref = getStringAttribute(atts, "ref", null);
		// With ref, the enclosing node must implement IAttributeGroupContainer. The referenced
		// group is pushed as well, so children of the referencing tag are added to that shared
		// group.
		if(ref != null) {
			XsdAttributeGroup group = schema.getAttributeGroupNamed(ref);
			((IAttributeGroupContainer)builder.getCurrentNode()).addAttributeGroup(group);
			builder.pushNode(group);
			return;
		}
		
		String name = getStringAttribute(atts, "name", null);
		if(name == null) {
			return;
		}
		
		XsdAttributeGroup group = schema.getAttributeGroupNamed(name);
		builder.pushNode(group);
	}

	public void endElement(String namespaceURI, String localName, String qName, XsdSchemaBuilder builder) {
		builder.popNode();
	}
}
