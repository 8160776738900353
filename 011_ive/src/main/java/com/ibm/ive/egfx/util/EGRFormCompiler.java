package com.ibm.ive.egfx.util;

import com.ibm.ive.egfx.EGObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Compile a resource for Embedded Graphics.
 */
public class EGRFormCompiler extends EGRCompiler {
/**
 * Build an empty compiler.
 */
public EGRFormCompiler() {
	super();
}
/**
 * Build a compiler for a bitmap.
 */
public EGRFormCompiler(InputStream is, OutputStream os) {
	// Unlike the other constructors, this one sets the streams directly after the implicit super()
	// call.
	setSrcStream(is);
	setDstStream(os);
}
/**
 * Build a resource compiler
 */
public EGRFormCompiler(Class cls, String srcFile, String dstFile) throws IOException {
	super(cls, srcFile, dstFile);
}
/**
 * Create the resource
 */
public int create(EGObject eg) {
	try {
		// A decoding failure returns 0, so compile() still writes whatever memory was built.
		BitmapDecoder decoder = new BitmapDecoder(getSrcStream());
		JavaBitmap bitmap = (JavaBitmap)decoder.getResult();
		return create(eg, bitmap);
	} catch (FileNotFoundException e) {
		return 0;
	} catch (IOException e) {
		return 0;
	}
}
}
