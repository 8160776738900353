/*
 * Document node that acts as the factory for the other node kinds in this package. Each create
 * method builds the matching implementation class with this document as owner and returns it
 * unattached; callers place it with appendChild or insertBefore. The namespace variants also
 * record the namespace URI and derive the local name from the qualified name. Many Document
 * methods are not implemented and throw NullPointerException naming the method.
 */
package com.ibm.ive.dom.implementation;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;
import org.w3c.dom.Node;
import org.w3c.dom.DOMConfiguration;

public class DocumentImpl extends NodeImpl implements Document {
    public DocumentImpl() {
		// A document has no owner document and no value.
		super("#document", DOCUMENT_NODE, null, null);
	}

	public DocumentType getDoctype() {
		throw new NullPointerException("getDoctype: Not supported!");
	}

	public DOMImplementation getImplementation() {
		throw new NullPointerException("getImplementation: Not supported!");
	}

	public Element getDocumentElement() {
		// The document element is taken to be the first child, so the root element must be
		// appended before any other child. A first child of another node kind causes a
		// ClassCastException here.
		return (Element) firstChild;
	}

	public Element createElement(String tagName) throws DOMException {
		// The tag name is stored as the node name without any check of its characters.
		return new ElementImpl(tagName, this);
	}

	public DocumentFragment createDocumentFragment() {
		throw new NullPointerException("createDocumentFragment: Not supported!");
	}

	public Text createTextNode(String data) {
		// The data is stored as given, including null.
		return new TextImpl(data, this);
	}

	public Comment createComment(String data) {
		return new CommentImpl(data, this);
	}

	public CDATASection createCDATASection(String data) throws DOMException {
		return new CDATASectionImpl(data, this);
	}

	public ProcessingInstruction createProcessingInstruction(String target, String data) throws DOMException {
		return new ProcessingInstructionImpl(target, data, this);
	}

	public Attr createAttribute(String name) throws DOMException {
		// Returns a new attribute on every call; ElementImpl.setAttribute relies on this to
		// replace an attribute by name.
		return new AttrImpl(name, this);
	}

	public EntityReference createEntityReference(String name) throws DOMException {
		throw new NullPointerException("createEntityReference: Not supported!");
	}

	public NodeList getElementsByTagName(String tagname) {
		throw new NullPointerException("getElementsByTagName: Not supported!");
	}

	public Element createElementNS(String namespaceURI, String qualifiedName) throws DOMException {
		// For qualified name "svg:rect", setNamespace stores the URI and sets the local name
		// "rect". A name without a colon keeps the whole name as its local name.
		ElementImpl element = new ElementImpl(qualifiedName, this);
		element.setNamespace(namespaceURI);
		return element;
	}

	public Attr createAttributeNS(String namespaceURI, String qualifiedName) throws DOMException {
		// The local name is derived the same way as for elements, but an element's attribute map
		// still keys the attribute by its full qualified name.
		AttrImpl attribute = new AttrImpl(qualifiedName, this);
		attribute.setNamespace(namespaceURI);
		return attribute;
	}

	public Node importNode(Node importedNode, boolean deep) throws DOMException {
		throw new NullPointerException("importNode: Not supported!");
	}

	public NodeList getElementsByTagNameNS(String namespaceURI, String localName) {
		throw new NullPointerException("getElementsByTagNameNS: Not supported!");
	}

	public Element getElementById(String elementId) {
		throw new NullPointerException("getElementById: Not supported!");
	}

	public String getInputEncoding() {
		throw new NullPointerException("getInputEncoding: Not supported!");
	}

	public String getXmlEncoding() {
		throw new NullPointerException("getXmlEncoding: Not supported!");
	}

	public boolean getXmlStandalone() {
		throw new NullPointerException("getXmlStandalone: Not supported!");
	}

	public void setXmlStandalone(boolean xmlStandalone) throws DOMException {
		throw new NullPointerException("setXmlStandalone: Not supported!");
	}

	public String getXmlVersion() {
		throw new NullPointerException("getXmlVersion: Not supported!");
	}

	public void setXmlVersion(String xmlVersion) throws DOMException {
		throw new NullPointerException("setXmlVersion: Not supported!");
	}

	public boolean getStrictErrorChecking() {
		throw new NullPointerException("getStrictErrorChecking: Not supported!");
	}

	public void setStrictErrorChecking(boolean strictErrorChecking) {
		throw new NullPointerException("setStrictErrorChecking: Not supported!");
	}

	public String getDocumentURI() {
		throw new NullPointerException("getDocumentURI: Not supported!");
	}

	public void setDocumentURI(String documentURI) {
		throw new NullPointerException("setDocumentURI: Not supported!");
	}

	public Node adoptNode(Node source) throws DOMException {
		throw new NullPointerException("adoptNode: Not supported!");
	}

	public DOMConfiguration getDomConfig() {
		throw new NullPointerException("getDomConfig: Not supported!");
	}

	public void normalizeDocument() {
		throw new NullPointerException("normalizeDocument: Not supported!");
	}

	public Node renameNode(Node n, String namespaceURI, String qualifiedName) throws DOMException {
		throw new NullPointerException("renameNode: Not supported!");
	}
}
