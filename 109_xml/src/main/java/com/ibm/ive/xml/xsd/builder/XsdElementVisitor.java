/*
 * Creates a named element on the enclosing node, which must implement IElementContainer. Its type
 * comes from a complex-type lookup in the main schema, and it is pushed to receive its nested
 * annotation.
 */
package com.ibm.ive.xml.xsd.builder;

import com.ibm.ive.xml.xsd.model.IElementContainer;
import com.ibm.ive.xml.xsd.model.XsdComplexType;
import com.ibm.ive.xml.xsd.model.XsdElement;
import com.ibm.ive.xml.xsd.model.XsdSchema;

import org.xml.sax.Attributes;

public class XsdElementVisitor extends XsdNodeVisitor {
	
	public XsdElementVisitor() {
		super("element");
	}
	
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts, XsdSchemaBuilder builder) {
		String name = getStringAttribute(atts, "name", null);
		// An unnamed element pushes the current node again, so the unconditional pop in endElement
		// restores the same state.
		if(name == null) {
			builder.pushNode(builder.getCurrentNode());
			return;
		}
		
		XsdSchema schema = builder.getMainSchema();
		XsdElement element = new XsdElement(name);
		((IElementContainer)builder.getCurrentNode()).addElement(element);
		
		String type = getStringAttribute(atts, "type", null);
		XsdComplexType cType = schema.getComplexTypeNamed(type);
		element.setType(cType);
		builder.pushNode(element);
	}

	public void endElement(String namespaceURI, String localName, String qName, XsdSchemaBuilder builder) {
		builder.popNode();
	}	
}
