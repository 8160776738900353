/*
 * Gives a font's line metrics, its glyph bitmap, and a per-character start and width used when
 * drawing text from that bitmap.
 */
package com.ibm.ive.egfx;

// PROTOCOL: glyphs, xTable, start:*, width:*
public interface BitmapFont {
public abstract int getAscent();
public abstract int getDescent();
public abstract Bitmap getGlyphs();
public abstract int getHeight();
public abstract int getLeading();
public abstract int getStart(char character);
public abstract int getTrailing();
public abstract int getWidth(char character);
public abstract GlyphAttributeTable getXTable();
}
