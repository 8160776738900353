package com.ibm.ive.egfx.util;

import com.ibm.ive.egfx.Bitmap;
import com.ibm.ive.egfx.EGObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Compile color palettes from .GIF and .JPG files to .EGR format.
 * Experimental.
 */
public class EGRPaletteCompiler extends EGRCompiler {

/**
 * Constructs an empty EGRPaletteCompiler object. It is necessary to both
 * set the source stream and the target stream for a compilation. The 'create()'
 * method can then be called.
 */
 
public EGRPaletteCompiler() {
	super();
}
/**
 * Constructs an EGRPaletteCompiler object with the specified source and target 
 * streams. It is necessary to set both the source stream and the target stream 
 * for a compilation. The 'create()' method can then be called.
 * @param	input		the stream to be read to obtain a .BMP, .GIF, or .JPG file
 * @param	output		the stream to which the .EGR file will be written
 */
 
public EGRPaletteCompiler(InputStream input, OutputStream output) {
	super();

	setSrcStream(input);
	setDstStream(output);
}
/**
 * Constructs an EGRPaletteCompiler object with the specified input file and output 
 * file. It is not necessary to set either the source stream or the target stream 
 * for a compilation. The 'create()' method can then be called.
 * @param	classes		an example class from the same directory and package as the 
 *							files, used only to identify the directory
 * @param	inFn			a string specifying the name of input file in the same
 * 							directory and package as the class
 * @param	outFn		a string specifying the name of the file to be created
 * 							for output
 */

public EGRPaletteCompiler(Class classes, String inFn, String outFn) throws IOException {
	super(classes, inFn, outFn);
}
/**
 * Compile the palette of the .GIF or .JPG file into a .EGR file. It is not necessary to set 
 * either the source stream or the target stream before calling 'create()'. 
 * @return		the result of compiling the palette, or 0 if the source could not be read
 */
public int create(EGObject palette) {
	// The cast to JavaPalette assumes the decoder always yields a bitmap whose palette is a
	// JavaPalette; any other palette type fails with a ClassCastException, which is not caught
	// here.
	Bitmap anEGRBitmap = null;
	
	try {
		// Reads from whatever source stream is set; the two-stream and class-based constructors
		// are the ones that set it.
		BitmapDecoder aBitmapDecoder = new BitmapDecoder(getSrcStream());
		
		//	Decode the source image and compile only its palette.
		
		anEGRBitmap = aBitmapDecoder.getResult();
		return create(palette, (JavaPalette) anEGRBitmap.getPalette());
		}
	catch (FileNotFoundException ex) {
		// A missing file and any other read failure both collapse to 0, so callers cannot tell
		// them apart from the return value alone.
		return 0;
		}
	catch (IOException ex) {
		return 0;
		}
	}
}
