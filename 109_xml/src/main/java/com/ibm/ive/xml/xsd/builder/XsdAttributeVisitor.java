/*
 * Creates a named attribute on the enclosing container, gives it the simple type the main schema
 * returns for its type name, and pushes it so a nested annotation lands on the attribute.
 */
package com.ibm.ive.xml.xsd.builder;

import com.ibm.ive.xml.xsd.model.IAttributeContainer;
import com.ibm.ive.xml.xsd.model.XsdAttribute;
import com.ibm.ive.xml.xsd.model.XsdSchema;
import com.ibm.ive.xml.xsd.model.XsdSimpleType;

import org.xml.sax.Attributes;

public class XsdAttributeVisitor extends XsdNodeVisitor {
	
	public XsdAttributeVisitor() {
		super("attribute");
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts, XsdSchemaBuilder builder) {
		String name = getStringAttribute(atts, "name", null);
		// Without a name, the current node is pushed again. This keeps the pop in endElement
		// balanced and leaves any children attached to the enclosing node.
		if(name == null) {
			builder.pushNode(builder.getCurrentNode());
			return;
		}
		
		XsdSchema schema =builder.getMainSchema(); 
		XsdAttribute attribute = new XsdAttribute(name);
		((IAttributeContainer)builder.getCurrentNode()).addAttribute(attribute);
		
		String type = getStringAttribute(atts, "type", null);
		
		XsdSimpleType sType = schema.getSimpleTypeNamed(type);
		
		attribute.setType(sType);
		builder.pushNode(attribute);
	}

	public void endElement(String namespaceURI, String localName, String qName, XsdSchemaBuilder builder) {
		builder.popNode();
	}
}
