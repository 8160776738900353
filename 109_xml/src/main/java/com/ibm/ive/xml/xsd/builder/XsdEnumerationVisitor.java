/*
 * Adds one enumeration value to the restriction on top of the node stack. The start tag pushes
 * nothing and the end tag pops nothing, and a tag without a value attribute is ignored.
 */
package com.ibm.ive.xml.xsd.builder;

import com.ibm.ive.xml.xsd.model.XsdEnumeration;
import com.ibm.ive.xml.xsd.model.XsdRestriction;

import org.xml.sax.Attributes;

public class XsdEnumerationVisitor extends XsdNodeVisitor {
	
	public XsdEnumerationVisitor() {
		super("enumeration");
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts, XsdSchemaBuilder builder) {
		String value = getStringAttribute(atts, "value", null);
		if(value == null) {
			return;
		}
		
		XsdEnumeration enumeration = new XsdEnumeration(value);
		((XsdRestriction)builder.getCurrentNode()).addEnumeration(enumeration);
	}

	public void endElement(String namespaceURI, String localName, String qName, XsdSchemaBuilder builder) {
	}
}
