package com.ibm.ive.egfx.util;

import com.ibm.ive.egfx.BitmapFont;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class is used to build a BitmapFont from glyph and xTable files.
 */
class BitmapFontDecoder extends Decoder {
	/** 
	 * The result of the decoding.
	 * @see #getResult()
	 * @see #setResult(JavaBitmapFont)
	 */
	public JavaBitmapFont result;
	
	/**
	 * Caches the Font class so that the lookup by name happens at most once.
	 */
	static Class fontClassCache;
/**
 * Build a BitmapFont from the stream of a glyph and xtable.
 */
public BitmapFontDecoder(InputStream glyphs, InputStream xTable, String name, int pointSize, int style) throws IOException {
	GlyphDecoder gDecoder = new GlyphDecoder(glyphs);
	XTableDecoder xDecoder = new XTableDecoder(xTable);
	setResult(new JavaBitmapFont(name, pointSize, style, gDecoder.getResult(), xDecoder.getResult()));
}
/**
 * Build a BitmapFont from the .gly and .xtb resources in the Fonts directory next to the Font class.
 */
protected static BitmapFont bitmapFont (String glyphFile, String name, int pointSize, int style) throws IOException, FileNotFoundException {
	Class cls = fontClassCache;
	if (cls == null) {
		try {cls = Class.forName("com.ibm.ive.egfx.Font");} catch (ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}
		fontClassCache = cls;
	}
	// The resource path uses '/' as the separator.
	InputStream glyphStream		= cls.getResourceAsStream("Fonts" + "/" + glyphFile + ".gly");
	cls = fontClassCache;
	if (cls == null) {
		try {cls = Class.forName("com.ibm.ive.egfx.Font");} catch (ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}
		fontClassCache = cls;
	}
	InputStream xTableStream	= cls.getResourceAsStream("Fonts" + "/" + glyphFile+".xtb");
	// The stream may be null if the resource is missing, which fails inside the decoders.
	BitmapFontDecoder builder = new BitmapFontDecoder(glyphStream, xTableStream, name, pointSize, style);
	return builder.getResult();
}
/**
 * Answer the result
 */
public JavaBitmapFont getResult() {
	return result;
}
/**
 * Set the result
 */
public void setResult(JavaBitmapFont newValue) {
	this.result = newValue;
}
}
