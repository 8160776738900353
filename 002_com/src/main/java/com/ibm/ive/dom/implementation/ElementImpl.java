/*
 * Element node that adds an attribute map to the generic tree node. Attributes are AttrImpl
 * objects created through the owner document and stored in a NamedNodeMapImpl keyed by node name,
 * which keeps insertion order for item access. Both setAttribute and setAttributeNS create a fresh
 * attribute node that replaces any old one of the same name in the same position. The
 * namespace-keyed lookups and several other Element methods throw NullPointerException.
 */
package com.ibm.ive.dom.implementation;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;

public class ElementImpl extends NodeImpl implements Element {
	/**
	 * Keyed by full node name, so namespaced attributes are found by their qualified name, not by
	 * URI and local name.
	 */
	protected NamedNodeMapImpl attributes = new NamedNodeMapImpl();

	//----------- API
	public ElementImpl(String tagName, DocumentImpl ownerDocument) {
		super(tagName, ELEMENT_NODE, ownerDocument, null);
	}

	public String getTagName() {
		return nodeName;
	}

	public String getAttribute(String name) {
		Attr attribute = (Attr) attributes.getNamedItem(name);
		// A missing attribute reads as an empty string, so absent and empty values look the same
		// here.
		return (attribute == null) ? "" : attribute.getValue();
	}

	public void setAttribute(String name, String value) throws DOMException {
		AttrImpl newAttribute = (AttrImpl) ownerDocument.createAttribute(name);
		// The value goes through setNodeValue directly, so a null value stays null instead of
		// becoming an empty string as in AttrImpl.setValue.
		newAttribute.setNodeValue(value);
		attributes.setNamedItem(newAttribute);
	}

	public void removeAttribute(String name) throws DOMException {
		AttrImpl attribute = (AttrImpl) attributes.getNamedItem(name);
		// Checked first because removeNamedItem throws NOT_FOUND_ERR for a missing name; removing
		// an absent attribute does nothing here.
		if (attribute != null) {
			attributes.removeNamedItem(name);
		}
	}

	public Attr getAttributeNode(String name) {
		return (AttrImpl) attributes.getNamedItem(name);
	}

	public Attr setAttributeNode(Attr attribute) throws DOMException {
		AttrImpl attributeImpl = (AttrImpl) attribute;
		// Looked up before the put because setNamedItem returns the new node, not the one it
		// replaced. The result is null when no attribute had this name.
		AttrImpl existingImpl = (AttrImpl) attributes.getNamedItem(attributeImpl.getName());
		attributes.setNamedItem(attributeImpl);
		return existingImpl;
	}

	public Attr removeAttributeNode(Attr attribute) throws DOMException {
		AttrImpl attributeImpl = (AttrImpl) attributes.getNamedItem(attribute.getName());
		// Identity check: another attribute object with the same name, or no attribute at all,
		// gets NOT_FOUND_ERR and leaves the map unchanged.
		if (attributeImpl == attribute) {
			attributes.removeNamedItem(attribute.getName());
		} else {
			throw new DOMExceptionImpl(DOMException.NOT_FOUND_ERR, null);
		}

		return attributeImpl;
	}

	public NodeList getElementsByTagName(String name) {
		throw new NullPointerException("getElementsByTagName: Not supported!");
	}

	public void normalize() {
		throw new NullPointerException("normalize: Not supported!");
	}

	//*************************************************
	// Node functions
	//*************************************************
	public NamedNodeMap getAttributes() {
		// Returns the live map, so changes made through it affect this element directly.
		return attributes;
	}

	public void setAttributeNS(String namespaceURI, String qualifiedName, String value) throws DOMException {
		AttrImpl newAttribute = (AttrImpl) ownerDocument.createAttributeNS(namespaceURI, qualifiedName);
		newAttribute.setNodeValue(value);
		attributes.setNamedItem(newAttribute);
	}

	public String getAttributeNS(String namespaceURI, String localName) throws DOMException {
		throw new NullPointerException("getAttributeNS: Not supported!");
	}

	public void removeAttributeNS(String namespaceURI, String localName) throws DOMException {
		throw new NullPointerException("removeAttributeNS: Not supported!");
	}

	public Attr getAttributeNodeNS(String namespaceURI, String localName) throws DOMException {
		throw new NullPointerException("getAttributeNodeNS: Not supported!");
	}

	public Attr setAttributeNodeNS(Attr newAttr) throws DOMException {
		throw new NullPointerException("setAttributeNodeNS: Not supported!");
	}

	public NodeList getElementsByTagNameNS(String namespaceURI, String localName) throws DOMException {
		throw new NullPointerException("getElementsByTagNameNS: Not supported!");
	}

	public boolean hasAttribute(String name) {
		throw new NullPointerException("hasAttribute: Not supported!");
	}

	public boolean hasAttributeNS(String namespaceURI, String localName) throws DOMException {
		throw new NullPointerException("hasAttributeNS: Not supported!");
	}

	public TypeInfo getSchemaTypeInfo() {
		throw new NullPointerException("getSchemaTypeInfo: Not supported!");
	}

	public void setIdAttribute(String name, boolean isId) throws DOMException {
		throw new NullPointerException("setIdAttribute: Not supported!");
	}

	public void setIdAttributeNS(String namespaceURI, String localName, boolean isId) throws DOMException {
		throw new NullPointerException("setIdAttributeNS: Not supported!");
	}

	public void setIdAttributeNode(Attr idAttr, boolean isId) throws DOMException {
		throw new NullPointerException("setIdAttributeNode: Not supported!");
	}
}
