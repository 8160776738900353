package com.ibm.ive.egfx;

import java.util.Enumeration;

/**
 * This interface specifies the methods used to access the glyph attribute table.  Glyph attribute tables are very specialized, and each requires custom code to access.  That being said, subclasses will typically store their glyph attribute tableen into a sparse, non uniform table.  They provide access to characters terms of char's so that unicon can be easily supported.
 */

 public interface GlyphAttributeTable {

/**
 * Lookups take a char, so codes above 255 can be addressed.
 */
public int getStart(char aCharCode);
public int getWidth(char aCharCode);
public int getWidth(String aString, int aStart, int aEnd);
public Enumeration glyphAttributes();

}
