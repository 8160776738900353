package com.ibm.ive.egfx.util;

import com.ibm.ive.egfx.GlyphAttributeTable;
import com.ibm.ive.egfx.GlyphAttributes;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/* 
	JavaGlyphAttributeTable is a non-SYNC, un-optimized glyph attribute table that
	holds the x start position of every character code in a single array; the width
	of a glyph is the distance to the start of the next one. It provides only those 
	methods specified in the GlyphAttributeTable interface.
*/

public class JavaGlyphAttributeTable implements GlyphAttributeTable {
	protected int[] xTable;

public JavaGlyphAttributeTable(int[] p) {
	super();
	setXTable(p);
	}
/**
 * Get the x starting position for the specified glyph.
 * @param charCode		the glyph in question
 * @return The x starting position for the specified glyph, or -1 if it is outside the table.
 */
public int getStart(char charCode) {
	// Codes past the table end yield -1, which getWidth treats as zero width.
	return (charCode >= xTable.length ? -1 : xTable[charCode]);
	}
/**
 * Get the width of a glyph in this font.
 * @param	charCode		the glyph in question
 * @return The width of the glyph in pixels.
 */
public int getWidth(char charCode) {
	// Width is the next entry's start minus this one's, e.g. starts 10 and 17 give 7. The last
	// entry has no successor and so gets width 0.
	int score = getStart(charCode);
	if (score >= 0) {
		int score2 = getStart((char) (charCode + 1));
		if (score2 >= 0) {
			return score2 - score;
			}
		}
	return 0;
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
 * Get the table of x start values for the font glyphs. 
 * @return The table of start x values for the font glyphs. 
 */
protected int[] getXTable() {
	return xTable;
	}
/**
 * Set the table of x start values for the font glyphs. 
 * @param	newValue		 	a table of x start values for the font glyphs 
 */
protected void setXTable(int[] newValue) {
	xTable = newValue;
	}
/**
 * Get a list of GlyphAttributes for this table. 
 * @return An enumeration of the GlyphAttributes in this table.
 */ 
public Enumeration glyphAttributes() {
	return new JavaGlyphAttributeTableEnumeration(); 
	}

private class  JavaGlyphAttributeTableEnumeration implements Enumeration{
	int pos = 0;

	JavaGlyphAttributeTableEnumeration() {
		}
	public boolean hasMoreElements() {
		if (pos <xTable.length)
			return true;
		else
			return false;
		}
	public Object nextElement() {
		if (pos < xTable.length) {
			// Enumerates every index in order, including zero-width entries.
			char c = (char)pos++;
			return new GlyphAttributes(c, getStart(c), getWidth(c));
		}
		throw new NoSuchElementException();
		}
	}	
}
