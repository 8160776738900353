package com.ibm.ive.egfx.util;

import com.ibm.ive.egfx.Bitmap;

import java.io.IOException;
import java.io.InputStream;

/*	This class is used internally to decode the glyphs bitmap 
	in a bitmap font.
*/
class GlyphDecoder extends Decoder {
	private Bitmap result = null;

public GlyphDecoder(InputStream in) throws IOException {
	super();

	setResult(decode(in));
	}
public Bitmap decode(InputStream in) throws IOException {
	int width, height, bytesPerRow, wordPaddedBytesPerRow, paddedBytesPerRow;
	//	Note: bytesPerRow is the number of bytes required to contain the glyphs data.
	//	wordPaddedBytesPerRow is the row length in the file, padded to a 2 byte boundary.
	byte[] bits, row; 

	openStream(in);
	width = nextWord();
	height = nextWord();
	//	Skip other header values not needed in this decoder.
	nextWord();
	nextWord();
	nextWord();
	//	Compute the number of bytes needed to hold the glyphs. Each row in the
	//	file is padded to an even number of bytes.
	bytesPerRow = (width + 7) / 8;
	// Rounds to an even byte count, e.g. 3 bytes becomes 4, matching the row length stored in the
	// file.
	wordPaddedBytesPerRow = ((bytesPerRow + 1) / 2) * 2;

	//	EGRBitmapSource requires data to padded to a longword.
	paddedBytesPerRow = ((bytesPerRow + 3) / 4) * 4;
	
	// Each row is copied at a stride of paddedBytesPerRow, which is at least
	// wordPaddedBytesPerRow, so file rows never overlap; e.g. bytesPerRow 5 gives 6 bytes read
	// into an 8-byte slot.
	bits = new byte[paddedBytesPerRow * height];
	for (int i = 0; i < bits.length; i++) {
		bits[i] = 0;
		}

	for (int y = 0; y < height; y++) {
		row = nextBytes(wordPaddedBytesPerRow);
		System.arraycopy(row, 0, bits, y * paddedBytesPerRow, wordPaddedBytesPerRow);
		}
		
	closeStream();

	// Depth 1 with the monochrome palette; the padded bits array is kept, not copied.
	return new JavaBitmap(width, height, 1, bits, JavaIndexedPalette.getMonochrome());
	}
public Bitmap getResult() {
	return result;
	}
public void setResult(Bitmap newValue) {
	result = newValue;
	}
}
