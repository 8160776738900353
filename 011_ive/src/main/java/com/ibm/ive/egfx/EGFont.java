package com.ibm.ive.egfx;

public class EGFont extends Font implements BitmapFont {

protected EGObject objects;
protected String name;
protected int pointSize, style;
protected int height, ascent, descent, leading, trailing;
protected GlyphAttributeTable gaTable;

static {
    Display.loadNatives();
}

public EGFont() {
}

/**
 * @private
 */
public EGFont(EGMemory memory) {
    // Oop 0 is used as the font object when the memory holds only a font resource.
    this(memory, 0);
}

public EGFont(EGMemory memory, int oop) {
    setObjects(new EGObject (memory, oop));
    reinitializeCaches();
}

/**
 * The ascent of this Font
 * The maximum distance characters in this font ascend above the baseline.
 */

public int getAscent() {
    return ascent;
}

/**
 * The descent of this Font;
 * The maximum distance characters in this font descend below the baseline.
 */

public int getDescent() {
    return descent;
}

/**
 * A Bitmap containing all of the glyphs for this Font.
 */
public Bitmap getGlyphs() {
    int glyph = getObjects().fontGlyph(getObjects().getOop());
    return new EGBitmap(getObjects().getMemory(), glyph);
}

/**
 * The height is defined as ascent + descent + leading + trailing.
 *
 */

public int getHeight() {
    return height;
}

/**
 * The number of pixels of vertical space that should be allocated between
 * lines.
 */

public int getLeading() {
    return leading;
}

/**
 * This is the name of this Font.
*
 */

public String getName() {
    return name;
}

/**
 * @private
 *
 */
protected EGObject getObjects() {
    return objects;
}

/**
 * Return the point size of this Font.
 */

public int getPointSize() {
    return pointSize;
}

public int getStart(char c) {
    return getXTable().getStart(c);
}

/**
 * Return the style of this Font.
 */

public int getStyle() {
    return style;
}

/**
 * The number of pixels of vertical space left over after
 * leading, ascent and descent.
 * 
 * @return
 * The trailing.
 */
public int getTrailing() {
	return trailing;
}

/**
 * @param c
 * The character to query
 * @return
 * The width used by this character.
 */
public int getWidth(char c) {
	return getXTable().getWidth(c);
}

/**
 * @param aString is the string to be measured
 * @param start is the starting character index
 * @param count number of characters to assess
 * @return the width used by these characters
 */
public int getWidth(String aString, int start, int count) {
	return getXTable().getWidth(aString, start, count);
}

private GlyphAttributeTable getBasicXTable() {
	EGObject o = getObjects();
	EGMemory m = o.getMemory();
	int font = o.getOop();
	int xTable = o.fontXTable(font);
	int classId = m.getClassId(xTable);

	// The class id picks the table layout: 2 gives a dense array measured against the glyph bitmap
	// width, and 22 gives a sparse span table. Any other id yields null, and the width methods
	// would then throw.
	if (classId == 2) {
		return new EGGlyphAttributeTable(m, xTable, getGlyphs().getWidth());
	} else if (classId == 22) {
		return new EGGlyphAttributeSparseTable(m, xTable);
	} else {
		return null;
	}
}

public GlyphAttributeTable getXTable() {
	return gaTable;
}
/**
 * Reload the cached values from the underlying font object.
 * @private
 */
	protected void reinitializeCaches() {
		// The glyph bitmap supplies the height, and trailing is whatever is left; for example
		// height 14, leading 1, ascent 10 and descent 2 gives trailing 1.
		name = getObjects().stringOf(getObjects().fontName(getObjects().getOop()));
		pointSize = getObjects().fontPointSize(getObjects().getOop());
		style = getObjects().fontStyle(getObjects().getOop());
		height = getGlyphs().getHeight();
		ascent = getObjects().fontAscent(getObjects().getOop());
		descent = getObjects().fontDescent(getObjects().getOop());
		leading = getObjects().fontLeading(getObjects().getOop());
		trailing = height - leading - ascent - descent;
		// The table is built last, because the dense form reads the glyph bitmap width.
		gaTable = getBasicXTable();
	}
/**
 * @private
 * @param newValue
 */
protected void setObjects(EGObject newValue) {
    objects = newValue;
}

}
