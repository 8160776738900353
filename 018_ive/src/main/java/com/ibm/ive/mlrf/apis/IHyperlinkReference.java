package com.ibm.ive.mlrf.apis;

/**
 * API interface for elements that have a hyperlink reference. A hyperlink
 * reference is a navigation target, <i>i.e.</i>, a URI, that is associated
 * with the element.
 */
public interface IHyperlinkReference {
	// implementors must implement:
	/**
	 * Expects the element navigation reference URI as a String.
	 */
	public void setHRef(String hrefURI);
	/**
	 * Returns the element navigation reference URI as a String.
	 */
	public String getHRef();
}
