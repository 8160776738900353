/*
 * CDATA section node built as a text node whose name and type are overwritten after construction.
 */
package com.ibm.ive.dom.implementation;

import org.w3c.dom.CDATASection;

public class CDATASectionImpl extends TextImpl implements CDATASection {
	// ----------- API
	public CDATASectionImpl(String data, DocumentImpl ownerDocument) {
		super(data, ownerDocument);
		nodeName = "#cdata-section";
		nodeType = CDATA_SECTION_NODE;
	}
}
