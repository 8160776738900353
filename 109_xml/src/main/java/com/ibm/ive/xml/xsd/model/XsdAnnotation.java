package com.ibm.ive.xml.xsd.model;

/**
 * XsdAnnotation collects the documentation text of a node.
 */
public class XsdAnnotation extends XsdNode {
	StringBuffer note;

	public XsdAnnotation() {
		super();
		note = new StringBuffer();
	}
	
	/**
	 * Appends a slice of the character array, so text delivered in several chunks accumulates in
	 * order.
	 */
	public void append(char[] ch, int start, int length) {
		note.append(ch, start, length);
	}
	
	public String getInfo() {
		return note.toString();
	}
}
