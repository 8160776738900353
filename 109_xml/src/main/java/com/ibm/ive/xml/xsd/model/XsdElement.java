package com.ibm.ive.xml.xsd.model;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

/**
 * XsdElement represents an xsd:element node.  It implements IElementReference so that
 * an element contributes itself when the elements of a group/choice/sequence are collected.
 * Its children and attributes are taken from its complex type.
 *
 */
public class XsdElement extends XsdNamedNode implements IElementReference {
	
	XsdComplexType type;
	Vector children; // single vector of children of this element, including children from base type
	Vector attributes; // attributes from the complex type of this element

	/**
	 * @param name
	 */
	public XsdElement(String name) {
		super(name);
	}
	public void setType(XsdComplexType type) {
		this.type = type;
	}
	/**
	 * @see IElementReference#getElementsIn(Vector)
	 */
	public void getElementsIn(Vector bucket) {
		// Adds only itself, not its children, so collecting a group's elements never descends into
		// element content.
		bucket.addElement(this);
	}
	
	/**
	 * Return the elements part of this element.
	 */
	public Vector getChildren() {
		// Computed once and cached; children added to the type after the first call are not
		// reflected.
		if (children != null)
			return children;
		children = new Vector();
		// Requires a type; an element with no complex type set throws here.
		type.getElementsIn(children);
		return children;
	}
	
	public XsdElement getChild(String name) {
		// The getChildren call fills the cache before the loop reads the children field directly.
		int len = getChildren().size();
		for (int i = 0; i < len; i++) {
			// Assumes every collected child is an XsdElement.
			XsdElement candidate = (XsdElement) children.elementAt(i);
			if (name.equals(candidate.name)) {
				return candidate;
			}
		}
		return null;
	}
	
	public Vector getAttributes() {
		if (attributes != null) 
			return attributes;
		// Cached like children; the type must be set before the first call.
		attributes = new Vector();
		type.getAttributesIn(attributes);
		return attributes;
	}
	
	public String getTagFormat() {
		StringWriter swriter = new StringWriter();
		PrintWriter writer = new PrintWriter(swriter);
		writer.print('<');
		writer.print(getName());
		// The space marks where attributes would go; none are written here.
		if (getAttributes().size() != 0)
			writer.print(' ');
		if (getChildren().size() != 0) {
			// Elements with children get an open and close tag split across two lines; others are
			// self-closing.
			writer.println('>');
			writer.print("</");
			writer.print(getName());
			writer.print('>');
		}
		else
			writer.print("/>");
		return swriter.toString();
	}
	
	public String getInfo() {
		// The element's own annotation wins; the type's documentation is only a fallback.
		String result = super.getInfo();
		if (result != null)
			return result;
		if (type != null)
			return type.getInfo();
		return null;
	}
	
}
