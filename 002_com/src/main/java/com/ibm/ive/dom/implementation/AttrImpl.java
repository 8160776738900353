/*
 * Attribute node whose name and value are kept in the shared node fields; the attribute calls
 * delegate to the node getters and setters.
 */
package com.ibm.ive.dom.implementation;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.TypeInfo;

public class AttrImpl extends NodeImpl implements Attr {
	/**
	 * Starts true and is only ever set to true, so getSpecified always reports true.
	 */
	private boolean specified = true;

	//----------- API
	public AttrImpl(String attName, DocumentImpl ownerDocument) {
		super(attName, ATTRIBUTE_NODE, ownerDocument, null);
	}

	public String getName() {
		return getNodeName();
	}

	public boolean getSpecified() {
		return specified;
	}

	public String getValue() {
		return getNodeValue();
	}

	public void setValue(String value) {
		// A null value is stored as an empty string, but a newly created attribute holds null
		// until a value is set.
		setNodeValue((value != null) ? value : "");
		specified = true;
	}

	public Element getOwnerElement() {
		throw new NullPointerException("getOwnerElement: Not supported!");
	}

	public TypeInfo getSchemaTypeInfo() {
		throw new NullPointerException("getSchemaTypeInfo: Not supported!");
	}

	public boolean isId() {
		throw new NullPointerException("isId: Not supported!");
	}
}
