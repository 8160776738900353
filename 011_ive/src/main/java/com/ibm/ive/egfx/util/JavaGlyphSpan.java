package com.ibm.ive.egfx.util;

import com.ibm.ive.egfx.GlyphAttributeTable;
import com.ibm.ive.egfx.GlyphAttributes;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/* 
	JavaGlyphSpan is a non-SYNC, un-optimized glyph attribute class intended solely for internal 
	use by classes in this package, for example to construct a sparse glyph attribute table.
	It provides only those methods specified in the GlyphAttributeTable interface.
	
	A JavaGlyphSpan is a contiguous range of character codes.
*/
public class JavaGlyphSpan implements GlyphAttributeTable{
	/**
	 * The maximum gap, exclusive, between consecutive codes that may join one span; e.g. 65 after
	 * 60 is accepted, 68 after 60 is not.
	 */
	static final int delta = 8;
	protected char first;
	protected char last;
	protected Vector gas;			//	a vector of GlyphAttributes
	
public JavaGlyphSpan(GlyphAttributes ga) {
	super();
	initiate(ga);
	}
public boolean add(GlyphAttributes ga) {
	//	The glyph is added to this span only if
	//		1. it is in the same 256 character block as the last glyph and
	//		2. it follows the last glyph by fewer than delta codes and
	//		3. the high order half of its starting pixel col. is the same.
	//	Otherwise this returns false.

	GlyphAttributes ga1 = (GlyphAttributes) getGas().lastElement();
	int nc = ga.getCharCode();
	int oc = ga1.getCharCode();
	// Only the high 16 bits must match because toBytes stores them once per span and only the low
	// 16 bits for each glyph.
	int nhp = ga.getStart() >>> 16;
	int ohp = ga1.getStart() >>> 16;
	
	//	See doc above.
	if ((((oc / 256) == (nc / 256)) && (nc > oc) && ((nc - oc) < delta)) && (nhp == ohp)) {
		//	Fill the gap with zero width glyphs starting at the
		//	previous glyph's start.
		int lp = ga1.getStart();
		// Gap codes get zero width at the previous start, so the stored list stays contiguous from
		// first to last; toBytes depends on that.
		for (int i = (oc + 1); i < nc; i++) {
			getGas().addElement(new GlyphAttributes((char) i, lp, 0));
			}
		setLast(ga.getCharCode());
		getGas().addElement(ga);
		return true;
		}
	return false;
	}
protected void initiate(GlyphAttributes ga) {
	//	Start the span with a single glyph attribute.
	setGas(new Vector());
	setFirst(ga.getCharCode());
	setLast(ga.getCharCode());
	getGas().addElement(ga);
	}
protected Vector getGas() {
	return gas;
	}
protected void setGas(Vector newValue) {
	gas = newValue;
	}
/**
 * Get the first character in the set of glyph atributes in this span.
 * @return The first character in the set of glyph attributes in this span.
 */
public char getFirst() {
	return first;
	}
private void setFirst(char newValue) {
	first = newValue;
	}
/**
 * Get the last character in the set of glyph atributes in this span.
 * @return The last character in the set of glyph attributes in this span.
 */
public char getLast() {
	return last;
	}
private void setLast(char newValue) {
	last = newValue;
	}
protected GlyphAttributes find(char charCode) {
	if (charCode < getFirst() || charCode > getLast())
		return null; 	
	for (Enumeration e = getGas().elements(); e.hasMoreElements();) {
		GlyphAttributes ga = (GlyphAttributes)e.nextElement();
		if (charCode == ga.getCharCode()) {
			return ga;
		}
	}
	return null;
	}
/**
 * Get the x starting position for the specified glyph.
 * @param c		the glyph in question
 * @return The x starting position for the specified glyph.
 */
public int getStart(char c) {
	GlyphAttributes ga = find(c);
	return ga == null ? 0 : ga.getStart();
	}
/**
 * Get the width of a glyph in this font.
 * @param	c		the glyph in question
 * @return The width of the glyph in pixels.
 */
public int getWidth(char c) {
	GlyphAttributes ga = find(c);
	return ga == null ? 0 : ga.getWidth();
	}
/**
 * Get the width of a substring of text drawn in this font.
 * @param	s			the string of characters
 * @param	start		an integer specifying the index of the first character
 * @param	length		an integer count of the number of characters whose width
 *						is desired
 * @return	An integer indicating the total width of the string.
 */
public int getWidth(String s, int start, int length) {
	int width = 0;

	if (start + length > s.length()) {
		length = s.length() - start;
	}

	if (start >= 0 && start < s.length()) {
		for (int i = start; length > 0; --length, ++i) {
			width += getWidth(s.charAt(i));
			}
		}	
	return width;
	}
/**
 * Get the number of character codes covered by this glyph run.
 * @return The number of character codes covered by this glyph run.
 */
public int size() {
	//	Both first and last are included.
	return getLast() - getFirst() + 1;
	}
/**
 * Get a list of GlyphAttributes for this span. 
 * @return An enumeration of the GlyphAttributes in this span.
 */
public Enumeration glyphAttributes() {
	return getGas().elements();
	}
protected byte[] toBytes() {
	byte[] result = null;
	Enumeration e = this.glyphAttributes();
	LittleEndianByteArrayOutputStream o = new LittleEndianByteArrayOutputStream();

	char firstChar = this.getFirst();
	char lastChar = this.getLast();
	
	// firstX is the high 16 bits of the start of the first character code
	char firstX = (char) ((this.getStart(firstChar) >>> 16) & 0xFFFF);
	
	// lastWidth is the width of the last character code
	char lastWidth = (char)this.getWidth(lastChar);
	
	try {
		// Record layout: first code, last code, high x, last width, then one low x per code; each
		// is 16 bits little-endian.
		o.write(firstChar);
		o.write(lastChar);
		o.write(firstX);
		o.write(lastWidth);

		while(e.hasMoreElements()) {
			GlyphAttributes ga = (GlyphAttributes) e.nextElement();
			char xStart = (char)(ga.getStart() & 0xFFFF); // get the low 16 bits 
			o.write(xStart); 
		}
		result = o.out.toByteArray();
		o.out.close();
		} 
	catch(IOException ioe) {
		// On failure, the error is printed and null is returned.
		System.out.println(ioe);
		}
	return result;
	}
}
