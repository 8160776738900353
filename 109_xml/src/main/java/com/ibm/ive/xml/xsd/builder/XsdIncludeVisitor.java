/*
 * Handles include by parsing the referenced schema with a separate builder and merging its main
 * schema into this one. Nothing is pushed, so endElement has nothing to undo.
 */
package com.ibm.ive.xml.xsd.builder;

import com.ibm.ive.xml.xsd.model.XsdSchema;

import java.net.MalformedURLException;
import java.net.URL;

import org.xml.sax.Attributes;

public class XsdIncludeVisitor extends XsdNodeVisitor {
	
	public XsdIncludeVisitor() {
		super("include");
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts, XsdSchemaBuilder builder) {
		String schemaLocation = getStringAttribute(atts, "schemaLocation", null);
		if (schemaLocation == null)
			return;
		XsdSchemaBuilder newBuilder = new XsdSchemaBuilder();
		XsdSchema mainSchema = builder.getMainSchema();
		URL base = mainSchema.getBase();
		try {
			// The location resolves against the including file: base file:/a/main.xsd with
			// types.xsd gives file:/a/types.xsd. A separate builder is needed because each builder
			// parses only one file.
			URL schemaURL = new URL(base, schemaLocation);
			newBuilder.parse(schemaURL);
			mainSchema.include(newBuilder.getMainSchema());
		} catch (MalformedURLException e) {
		}
	}

	public void endElement(String namespaceURI, String localName, String qName, XsdSchemaBuilder builder) {
	}	
}
