/*
 * Text node that adds splitting of its data into two sibling text nodes.
 */
package com.ibm.ive.dom.implementation;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class TextImpl extends CharacterDataImpl implements Text {
	// ----------- API
    public TextImpl(String data, DocumentImpl ownerDocument) {
		super("#text", TEXT_NODE, ownerDocument, data);
	}

	public Text splitText(int offset) throws DOMException {
		String data = getNodeValue();

		// The offset must point at an existing character, so splitting at the very end or on empty
		// data raises INDEX_SIZE_ERR.
		if (offset < 0 || offset > data.length() - 1) {
			throw new DOMExceptionImpl(DOMException.INDEX_SIZE_ERR, null);
		}

		// For "hello" and offset 2, this node keeps "he" and the new node gets "llo". The new node
		// is a plain text node even when this node is a CDATA section.
		TextImpl newText = (TextImpl) ownerDocument.createTextNode(data.substring(offset));
		setNodeValue(data.substring(0, offset));

		Node parent = getParentNode();
		if (parent != null) {
			// Lands right after this node; a null next sibling makes insertBefore append. A node
			// with no parent returns the new node unattached.
			parent.insertBefore(newText, getNextSibling());
		}
		return newText;
	}

	public boolean isElementContentWhitespace() {
		throw new NullPointerException("isElementContentWhitespace: Not supported!");
	}

	public String getWholeText() {
		throw new NullPointerException("getWholeText: Not supported!");
	}

	public Text replaceWholeText(String content) throws DOMException {
		throw new NullPointerException("replaceWholeText: Not supported!");
	}
}
