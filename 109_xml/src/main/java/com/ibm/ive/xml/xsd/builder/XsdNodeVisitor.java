/*
 * Base of the visitor tree. Each visitor names the tag it handles and maps child local names to
 * the visitors allowed inside it, so the builder dispatches each tag by where it appears.
 */
package com.ibm.ive.xml.xsd.builder;

import java.util.Hashtable;

import org.xml.sax.Attributes;

public abstract class XsdNodeVisitor {

	Hashtable subnodes;
	String name;
	
	public XsdNodeVisitor(String name) {
		this.name = name;
		subnodes = new Hashtable();
	}
	
	public void addSubNode(XsdNodeVisitor node) {
		// Keyed by the child's name, so registering a second visitor with the same name replaces
		// the first.
		subnodes.put(node.name, node);
	}
	
	public String getName() {
		return name;
	}
	
	public XsdNodeVisitor getSubNode(String localName) {
		// Returns null for an unregistered name, which the builder treats as an unknown element.
		return (XsdNodeVisitor) subnodes.get(localName);
	}
	
	public abstract void startElement(String namespaceURI, String localName, String qName, Attributes atts, XsdSchemaBuilder builder);
	public abstract void endElement(String namespaceURI, String localName, String qName, XsdSchemaBuilder builder);
	public void characters(char[] ch,int start,int length, XsdSchemaBuilder builder) {
	}
	
	/*
	 * Some util methods
	 */
	public static String getStringAttribute(Attributes attributes, String attName, String defaultValue) {
		// Attributes.getValue(String) matches the qualified name, so only unprefixed attributes
		// such as name or ref are found.
		String value = attributes.getValue(attName);
		return value != null ? value : defaultValue;
	}

}
