/*
 * Name-keyed node collection that also keeps insertion order. The hashtable answers lookups by
 * node name and the vector answers index access; each change updates both, so they hold the same
 * nodes.
 */
package com.ibm.ive.dom.implementation;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class NamedNodeMapImpl implements NamedNodeMap {
	protected Hashtable items = new Hashtable(5);
	/**
	 * Holds the same nodes as items; item and getLength read only this vector.
	 */
	protected Vector vectorItems = new Vector(5);

	//----------- API
	public NamedNodeMapImpl() {
	}

	public Node getNamedItem(String name) {
		return (Node) items.get(name);
	}

	public Node setNamedItem(Node arg) throws DOMException {
		Node old = (Node) items.put(arg.getNodeName(), arg);
		// A node whose name already existed takes the place of the replaced node in the ordered
		// list; otherwise it is appended.
		int index = old == null ? -1 : vectorItems.indexOf(old);
		if (index >= 0) {
			vectorItems.setElementAt(arg, index);
		} else {
			vectorItems.addElement(arg);
		}
		// Returns the new node, not the replaced one, so callers that need the old node look it up
		// first.
		return arg;
	}

	public Node removeNamedItem(String name) throws DOMException {
		// Removed from the hashtable by name here and from the vector by identity below.
		Node node = (Node) items.remove(name);
		if (node == null) {
			throw new DOMExceptionImpl(DOMException.NOT_FOUND_ERR, null);
		} else {
			vectorItems.removeElement(node);
		}
		return node;
	}

	public Node item(int index) {
		try {
			// Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside
			// 0..size-1, which is turned into a null result.
			return (Node) vectorItems.elementAt(index);
		} catch (ArrayIndexOutOfBoundsException e) {
			return null;
		}
	}

	public int getLength() {
		return vectorItems.size();
	}

	public Node getNamedItemNS(String namespaceURI, String localName) throws DOMException {
		throw new NullPointerException("getNamedItemNS: Not supported!");
	}

	public Node setNamedItemNS(Node arg) throws DOMException {
		throw new NullPointerException("setNamedItemNS: Not supported!");
	}

	public Node removeNamedItemNS(String namespaceURI, String localName) throws DOMException {
		throw new NullPointerException("removeNamedItemNS: Not supported!");
	}
}
