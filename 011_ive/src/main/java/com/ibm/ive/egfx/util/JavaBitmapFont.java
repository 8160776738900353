package com.ibm.ive.egfx.util;

import com.ibm.ive.egfx.Bitmap;
import com.ibm.ive.egfx.BitmapFont;
import com.ibm.ive.egfx.Font;
import com.ibm.ive.egfx.GlyphAttributeTable;

/**
 * The Java API implementation of com.ibm.ive.egfx.BitmapFont. 
 */

class JavaBitmapFont extends Font implements BitmapFont {
	protected String name = "";
	protected int pointSize = 0;
	protected int style = 0;
	protected JavaBitmap glyphs;
	protected GlyphAttributeTable xTable;
	protected int height;
	protected int leading;
	protected int ascent;
	protected int descent;
	protected int trailing;

public JavaBitmapFont(String fontName, int fontPointSize, int fontStyle, Bitmap fontGlyph, int[] fontXTable) {
	setName(fontName);
	setPointSize(fontPointSize);
	setStyle(fontStyle);
	setGlyphs(fontGlyph);
	// Wraps the dense array in a table; the array is held by reference, so later edits to it
	// change glyph starts and widths.
	setXTable(new JavaGlyphAttributeTable(fontXTable));
	}
/**
 * Constructor used internally by decoders to create a font.
 * @param	fontName			the name of the font
 * @param	fontPointSize	the nominal point size of the font glyphs
 * @param	fontStyle			the style code of the font
 * @param	fontGlyph 		the bitmap glyphs of the font
 * @param	fontXTable			the table of x positions of the glyphs
 */
public JavaBitmapFont(String fontName, int fontPointSize, int fontStyle, Bitmap fontGlyph, JavaGlyphAttributeSparseTable fontXTable) {
	setName(fontName);
	setPointSize(fontPointSize);
	setStyle(fontStyle);
	setGlyphs(fontGlyph);
	setXTable(fontXTable);
	}
public int getAscent() {
	return ascent;
	}
public int getDescent() {
	return descent;
	}
public Bitmap getGlyphs() {
	return glyphs;
	}
public int getHeight() {
	// Height comes from the glyph bitmap, not from a stored height field, so glyphs must be set
	// first.
	return getGlyphs().getHeight();
	}
public int getLeading() {
	return leading;
	}
public String getName() {
	return name;
	}
/**
 * Get the nominal point size of this font.
 * @return The nominal point size.
 */
public int getPointSize() {
	return pointSize;
	}
public int getStart(char charCode) {
	return getXTable().getStart(charCode);
	}
/**
 * Get the font style.
 * @return The font style. This is a code used internally by the decoder.
 */
public int getStyle() {
	return style;
	}
public int getTrailing() {
	return trailing;
	}
/**
 * Get the width of a single glyph in this font.
 * @param	charCode		the character of interest
 * @return The width of the specified glyph.
 */
public int getWidth(char charCode) {
	return getXTable().getWidth(charCode);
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

	// Clamps length to the end of the string; a start outside the string yields 0 rather than
	// throwing.
	if (start + length > s.length()) {
		length = s.length() - start;
	}

	if (start >= 0 && start < s.length()) {
		// A zero or negative length adds nothing.
		for (int i = start; length > 0; --length, ++i) {
			width += getWidth(s.charAt(i));
			}
		}	
	return width;
	}
/**
 * Get the table of x start x values and widths for the font glyphs. 
 * @return The table of start x values and widths for the font glyphs. 
 */
public GlyphAttributeTable getXTable() {
	return xTable;
	}
public void setAscent(int newValue) {
	ascent = newValue;
	}
public void setDescent(int newValue) {
	descent = newValue;
	}
public void setGlyphs(Bitmap newValue) {
	glyphs = (JavaBitmap) newValue;
	}
public void setLeading(int newValue) {
	leading = newValue;
	}
public void setName(String newValue) {
	name = newValue;
	}
public void setPointSize(int newValue) {
	pointSize = newValue;
	}
/**
 * This method is really just for decoders. Font styles should be in the range of 0-3.
 * @param	newValue		 	the new value for the font style.
 */
public void setStyle(int newValue) {
	style = newValue;
	}
public void setTrailing(int newValue) {
	trailing = newValue;
	}
/**
 * Set the table of x start values and widths for the font glyphs. 
 * @param	aTable		 	the table of x start values and 
 *							widths for the font glyphs 
 */
public void setXTable(GlyphAttributeTable aTable) {
	xTable = aTable;
	}
}
