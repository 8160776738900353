/*
 * Shared base for text and comment nodes that keeps the character data in the node value. Each
 * edit reads the value, builds a new string and writes it back with setNodeValue. String index
 * errors are reported as DOMException INDEX_SIZE_ERR.
 */
package com.ibm.ive.dom.implementation;

import org.w3c.dom.CharacterData;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class CharacterDataImpl extends NodeImpl implements CharacterData {
    /**
     * Created on the first getChildNodes call, then shared by every character-data node.
     */
    static protected NodeList EmptyNodeList = null;
	// ----------- API
	protected CharacterDataImpl(String nodeName, short nodeType, DocumentImpl ownerDocument, String data) {
		super(nodeName, nodeType, ownerDocument, data);
	}

	public String getData() throws DOMException {
		return getNodeValue();
	}

	public void setData(String data) throws DOMException {
		setNodeValue(data);
	}

	public int getLength() {
		return getNodeValue().length();
	}

	public String substringData(int offset, int count) throws DOMException {
		String data = getNodeValue();

		// The offset must point at an existing character, so an offset equal to the length, or any
		// offset on empty data, is rejected. A count that runs past the end is allowed.
		if ((count < 0) || (offset < 0) || (offset > data.length() - 1)) {
			throw new DOMExceptionImpl(DOMException.INDEX_SIZE_ERR, null);
		}

		// take the minimum between (offset+count) and the size of the value
		int tailIndex = ((offset + count) < data.length()) ? (offset + count) : data.length();

		// For "hello", offset 3 and count 10, tailIndex is 5 and the result is "lo".
		return data.substring(offset, tailIndex);
	}

	public void appendData(String arg) throws DOMException {
		setNodeValue(getNodeValue() + arg);
	}

	public void insertData(int offset, String arg) throws DOMException {
		String data = getNodeValue();

		try {
			// For "abc", offset 1 and "X", this builds "aXbc". An offset outside 0..length makes
			// substring throw, which is reported as INDEX_SIZE_ERR.
			StringBuffer buffer = new StringBuffer(data.length() + arg.length());
			buffer.append(data.substring(0, offset));
			buffer.append(arg);
			buffer.append(data.substring(offset));
			data = buffer.toString();
		}
		catch (IndexOutOfBoundsException boe) {
			throw new DOMExceptionImpl(DOMException.INDEX_SIZE_ERR, null);
		}

		setNodeValue(data);
	}

	public void deleteData(int offset, int count) throws DOMException {
		if (count < 0) {
			throw new DOMExceptionImpl(DOMException.INDEX_SIZE_ERR, null);
		}

		String data = getNodeValue();
		// Counts the characters left after the deleted range, clamped to zero. For "hello", offset
		// 1 and count 2 give 2 and the result "hlo"; count 10 gives 0 and the result "h".
		int tailLength = data.length() - count - offset;
		tailLength = tailLength > 0 ? tailLength : 0;

		try {
			setNodeValue(
				data.substring(0, offset) + ((tailLength > 0) ? data.substring(offset + count, offset + count + tailLength) : ""));
		}
		catch (IndexOutOfBoundsException boe) {
			throw new DOMExceptionImpl(DOMException.INDEX_SIZE_ERR, null);
		}
	}

	public void replaceData(int offset, int count, String arg) throws DOMException {
		// Deleting first and then inserting at the same offset puts arg exactly where the removed
		// range began.
		deleteData(offset, count);
		insertData(offset, arg);
	}

	//*************************************************
	// Node functions
	//*************************************************

	public NodeList getChildNodes() {
		// Character data has no children, so this replaces the node's own child list with a list
		// that is always empty.
		if (EmptyNodeList == null)
			EmptyNodeList = new NodeList() {
				public Node item(int index) {
					return null;
				}

				public int getLength() {
					return 0;
				}
			};
		return EmptyNodeList;
	}
}
