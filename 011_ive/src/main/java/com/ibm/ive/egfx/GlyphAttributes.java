package com.ibm.ive.egfx;

/**
 * This class defines the getters and setters necessary to fully specify glyph attributes for composed characters
 */

 public class GlyphAttributes {
	/**
	 * The fields are public as well as reachable through the accessors; both paths change the same
	 * values.
	 */
	public int width;
	public int start;
	public char charCode;

 public GlyphAttributes(char aCharCode, int aStart, int aWidth) {
	super();
	charCode = aCharCode;
	start = aStart;
	width = aWidth;
}

public char getCharCode() {
	return charCode;
}
public void setCharCode(char newValue) {
	this.charCode = newValue;
}
public int getStart() {
	return start;
}
public void setStart(int newValue) {
	this.start = newValue;
}
public int getWidth() {
	return width;
}
public void setWidth(int newValue) {
	this.width = newValue;
}
 }
