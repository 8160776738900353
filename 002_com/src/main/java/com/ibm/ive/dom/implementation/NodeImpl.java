/*
 * Base tree node that stores name, type, value and owner, and links its children as a doubly
 * linked list through parent, first and last child, and sibling fields. The node is also its own
 * child list: getChildNodes returns this, item walks the sibling chain from firstChild, and
 * getLength reads a counter that appendChild, insertBefore and removeChild adjust. appendChild
 * detaches a node from any previous parent before linking it at the end, and removeChild clears
 * the removed node's links. Namespace data is filled in only by setNamespace, which the document's
 * namespace-aware factory methods call.
 */
package com.ibm.ive.dom.implementation;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;

public abstract class NodeImpl implements Node, NodeList {
	protected String nodeName;
	protected String nodeValue;
	protected short nodeType;
	/**
	 * firstChild and lastChild bound this node's child list, and the sibling fields link the
	 * children of one parent in both directions.
	 */
	protected NodeImpl parentNode = null;
	protected NodeImpl firstChild = null;
	protected NodeImpl lastChild = null;
	protected NodeImpl previousSibling = null;
	protected NodeImpl nextSibling = null;
	protected DocumentImpl ownerDocument;
	/**
	 * Child count, kept in step with the links by incrLength and decrLength instead of being
	 * counted on demand.
	 */
	protected int length = 0;

	//*************************************************
	// Constructors
	//*************************************************

	protected NodeImpl(String nodeName, short nodeType, DocumentImpl ownerDocument, String nodeValue) {
		this.nodeName = nodeName;
		this.nodeType = nodeType;
		this.ownerDocument = ownerDocument;
		this.nodeValue = nodeValue;
	}

	//*************************************************
	// Node impl.
	//*************************************************

	public String getNodeName() {
		return nodeName;
	}

	public String getNodeValue() throws DOMException {
		return nodeValue;
	}

	public void setNodeValue(String nodeValue) throws DOMException {
		this.nodeValue = nodeValue;
	}

	public short getNodeType() {
		return nodeType;
	}

	public Node getParentNode() {
		return parentNode;
	}

	// ----------- API
	public NodeList getChildNodes() {
		// The node serves as its own NodeList, so the returned list is live and reflects later
		// child changes.
		return this;
	}

	public Node getFirstChild() {
		return firstChild;
	}

	public Node getLastChild() {
		return lastChild;
	}

	public Node getPreviousSibling() {
		return previousSibling;
	}

	public Node getNextSibling() {
		return nextSibling;
	}

	public NamedNodeMap getAttributes() {
		return null;
	}

	public Document getOwnerDocument() {
		return ownerDocument;
	}

	public Node insertBefore(Node newChild, Node refChild) throws DOMException {
		if (refChild == null) {
			appendChild(newChild);
		} else {
			NodeImpl newChildImpl = (NodeImpl) newChild;
			NodeImpl refChildImpl = (NodeImpl) refChild;
			// The new child takes over refChild's previous link and parent and is placed directly
			// before refChild, so refChild must already have a parent.
			newChildImpl.previousSibling = refChildImpl.previousSibling;
			newChildImpl.nextSibling = refChildImpl;
			newChildImpl.parentNode = refChildImpl.parentNode;
			if (refChildImpl.previousSibling != null) {
				refChildImpl.previousSibling.nextSibling = newChildImpl;
			}
			refChildImpl.previousSibling = newChildImpl;

			// Only firstChild can change here, because the new node always lands before an
			// existing child and never at the end.
			if (refChildImpl.parentNode.firstChild == refChild) {
				newChildImpl.parentNode.firstChild = newChildImpl;
			}

			// increment the length value
			incrLength();
		}

		return newChild;
	}

	public Node replaceChild(Node newChild, Node oldChild) throws DOMException {
		insertBefore(newChild, oldChild);
		// Inserting first, while oldChild is still linked, lets insertBefore read its previous
		// sibling and parent; the removal then closes the gap. The removed node is returned.
		removeChild(oldChild);

		return oldChild;
	}

	public Node removeChild(Node oldChild) throws DOMException {
		NodeImpl oldChildImpl = (NodeImpl) oldChild;
		// oldChild must have a parent, which is dereferenced below. Removing B from A, B, C links
		// A and C directly.
		if (oldChildImpl.previousSibling != null) {
			oldChildImpl.previousSibling.nextSibling = oldChildImpl.nextSibling;
		}
		if (oldChildImpl.nextSibling != null) {
			oldChildImpl.nextSibling.previousSibling = oldChildImpl.previousSibling;
		}

		if (oldChildImpl.parentNode.firstChild == oldChild) {
			oldChildImpl.parentNode.firstChild = oldChildImpl.nextSibling;
		}

		if (oldChildImpl.parentNode.lastChild == oldChild) {
			oldChildImpl.parentNode.lastChild = oldChildImpl.previousSibling;
		}

		// decrement the length value
		decrLength();

		// Cleared last because the parent's first and last checks above still read these links.
		oldChildImpl.parentNode = null;
		oldChildImpl.previousSibling = null;
		oldChildImpl.nextSibling = null;

		return oldChild;
	}

	public Node appendChild(Node newChild) throws DOMException {
		NodeImpl newChildImpl = (NodeImpl) newChild;
		if (newChildImpl.parentNode != null) {
			// Detaching first keeps the node out of two lists and lowers the old parent's count.
			// Appending a node that is already under this parent moves it to the end.
			newChildImpl.parentNode.removeChild(newChildImpl);
		}
		if (firstChild == null) {
			lastChild = newChildImpl;
			firstChild = newChildImpl;
		} else {
			// The new child was detached from any previous parent above, so it carries no stale
			// links.
			lastChild.nextSibling = newChildImpl;
			newChildImpl.previousSibling = lastChild;
			lastChild = newChildImpl;
		}
		newChildImpl.parentNode = this;

		// increment the length value
		incrLength();

		return newChild;
	}

	public boolean hasChildNodes() {
		if (firstChild != null) {
			return true;
		} else {
			return false;
		}
	}

	public Node cloneNode(boolean deep) {
		return null;
	}

	public Node item(int index) {
		// Walks index steps along the sibling chain, so access time grows with the index. An index
		// at or past the child count returns null.
		NodeImpl node = firstChild;
		int i = 0;
		while (i < index && node != null) {
			node = node.nextSibling;
			i++;
		}
		return node;
	}

	public int getLength() {
		return length;
	}

	protected void incrLength() {
		length++;
	}

	protected void decrLength() {
		length--;
	}

	//*************************************************
	// DOM level 2 and 3 (namespaces for createElementNS / createAttributeNS)
	//*************************************************
	protected String namespaceURI;
	protected String localName;

	/**
	 * Marks a node made by a namespace-aware factory method: the local name is the part of the
	 * qualified name after the prefix.
	 */
	protected void setNamespace(String namespaceURI) {
		this.namespaceURI = namespaceURI;
		localName = nodeName.substring(nodeName.indexOf(':') + 1);
	}

	public String getNamespaceURI() {
		return namespaceURI;
	}

	public String getLocalName() {
		return localName;
	}

	public String getPrefix() {
		int colon = nodeName.indexOf(':');
		// A prefix exists only for namespace-created nodes whose name has a colon. "svg:rect"
		// gives "svg"; a plain "rect", or a node never given a namespace, gives null.
		return (localName == null || colon == -1) ? null : nodeName.substring(0, colon);
	}

	public void setPrefix(String prefix) throws DOMException {
		// The unsupported operations from here to the end throw NullPointerException carrying the
		// method name, not a DOMException.
		throw new NullPointerException("setPrefix: Not supported!");
	}

	public void normalize() {
		throw new NullPointerException("normalize: Not supported!");
	}

	public boolean isSupported(String feature, String version) {
		throw new NullPointerException("isSupported: Not supported!");
	}

	public boolean hasAttributes() {
		throw new NullPointerException("hasAttributes: Not supported!");
	}

	public String getBaseURI() {
		throw new NullPointerException("getBaseURI: Not supported!");
	}

	public short compareDocumentPosition(Node other) throws DOMException {
		throw new NullPointerException("compareDocumentPosition: Not supported!");
	}

	public String getTextContent() throws DOMException {
		throw new NullPointerException("getTextContent: Not supported!");
	}

	public void setTextContent(String textContent) throws DOMException {
		throw new NullPointerException("setTextContent: Not supported!");
	}

	public boolean isSameNode(Node other) {
		throw new NullPointerException("isSameNode: Not supported!");
	}

	public String lookupPrefix(String namespaceURI) {
		throw new NullPointerException("lookupPrefix: Not supported!");
	}

	public boolean isDefaultNamespace(String namespaceURI) {
		throw new NullPointerException("isDefaultNamespace: Not supported!");
	}

	public String lookupNamespaceURI(String prefix) {
		throw new NullPointerException("lookupNamespaceURI: Not supported!");
	}

	public boolean isEqualNode(Node arg) {
		throw new NullPointerException("isEqualNode: Not supported!");
	}

	public Object getFeature(String feature, String version) {
		throw new NullPointerException("getFeature: Not supported!");
	}

	public Object setUserData(String key, Object data, UserDataHandler handler) {
		throw new NullPointerException("setUserData: Not supported!");
	}

	public Object getUserData(String key) {
		throw new NullPointerException("getUserData: Not supported!");
	}
}
