package com.ibm.ive.mlrf.widgets;

/**
 * A token that a ScrollingWrapper can scroll.
 */
public interface Scrollable extends IToken {
	/**
	 * Returns the y position of the element named symbolicName, or -1 if there is none.
	 */
	public int getYPositionFor(String symbolicName);
}
