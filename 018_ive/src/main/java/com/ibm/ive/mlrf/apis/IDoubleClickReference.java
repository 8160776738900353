package com.ibm.ive.mlrf.apis;

/**
 * API interface for elements that have a doubleclick reference. A doubleclick
 * reference is a navigation target, <i>i.e.</i>, a URI, that is associated
 * with doubleclicking of the pointing device over the associated element.
 */
public interface IDoubleClickReference {
	// implementors must implement:
	/**
	 * Expects the element navigation reference URI as a String.
	 */
	public void setDoubleClick(String doubleClickURI);
	/**
	 * Returns the element navigation reference URI as a String.
	 */
	public String getDoubleClick();
}
