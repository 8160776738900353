package com.ibm.ive.egfx.util;

import com.ibm.ive.egfx.EGObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Compile a resource for Embedded Graphics.
 */
public class EGRFontCompiler extends EGRCompiler {
/**
 * This is the input stream for the file containing properties of the font.
 * @see #getPropStream()
 * @see #setPropStream(InputStream)
 */
protected InputStream propStream;
/**
 * Build an empty compiler.
 */
public EGRFontCompiler() {
	super();
}
/**
 * Build a compiler for a font.
 */
public EGRFontCompiler(InputStream glyStream, InputStream pStream, OutputStream dstStream) {
	super(glyStream, dstStream);
	setPropStream(pStream);
}
/**
 * Build a resource compiler
 */
public EGRFontCompiler(Class cls, String srcFile, String dstFile) throws IOException {
	super(cls, srcFile+".BMP", dstFile);
	// The glyph image is srcFile.BMP and its metrics are in srcFile.properties, next to the class.
	setPropStream(cls.getResourceAsStream(srcFile+".properties"));
}
/**
 * Create the resource
 */
public int create(EGObject eg) {
	try {
		if (getPropStream() == null)
			return 0;
		FontDecoder decoder = new FontDecoder(getSrcStream(), getPropStream());
		JavaBitmapFont font = decoder.getResult();
		return create(eg, font);
	} catch (FileNotFoundException e) {
		// Any read failure yields 0 instead of a font object, and the error is not reported.
		return 0;
	} catch (IOException e) {
		return 0;
	}
}
/**
 * Answer the font properties stream.
 */
public InputStream getPropStream() {
	return propStream;
}
/**
 * Set the font properties stream.
 */
public void setPropStream(InputStream newValue) {
	this.propStream = newValue;
}
}
