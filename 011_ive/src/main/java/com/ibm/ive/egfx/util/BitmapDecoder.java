package com.ibm.ive.egfx.util;

import com.ibm.ive.egfx.Bitmap;
import com.ibm.ive.egfx.Color;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decode a bitmap file into a Bitmap.
 */
class BitmapDecoder extends Decoder {
	/**
	 * The number of bytes read so far from the bitmap stream.
	 * @see #decode(InputStream)
	 * @see #nextLong()
	 * @see #nextWord()
	 */
	public int position;
	/**
	 * The number of pixels in the width of the raster.
	 * @see #decodeBmih()
	 */
	public int width;
	/**
	 * The number of pixels in the height of the raster.
	 * @see #decodeBmih()
	 */
	public int height;
	/**
	 * The number of bits in a pixel.
	 * @see #decodeBmih()
	 */
	public int bitsPerPixel;
	/**
	 * The offset from the start of the file to the start of the bits.
	 */
	public int bitmapOffset;
	/** 
	 * The pixels themselves.
	 * @see #decodePixels()
	 */
	public byte[] pixels;
	/** 
	 * The colors of the pixels.
	 */
	public JavaPalette palette;
	/**
	 * The Bitmap that was built.
	 * @see #getResult()
	 * @see #setResult(Bitmap)
	 */
	public Bitmap result;
/**
 *  Build a new BitmapDecoder from an InputStream.
 */
public BitmapDecoder(InputStream in) throws IOException {
	super();
	// The whole file is decoded during construction, so a malformed stream fails the constructor
	// with an IOException.
	setResult(decode(in));
}
/**
 * Invert the pixels of a 1 bit bitmap whose palette is not the monochrome one,
 * then use the monochrome palette.
 */
private void checkMonochrome() {
	// One-bit images are always given the monochrome palette; if the file's palette differs, every
	// bit is flipped first, so the pixels keep their look under the new palette.
	if (bitsPerPixel == 1) {
		if (!JavaIndexedPalette.getMonochrome().equals(palette)) {
			for (int pixel = 0; pixel < pixels.length; pixel++) 
				pixels[pixel] = (byte) (pixels[pixel] ^ 0xFF);
		}
		palette = JavaIndexedPalette.getMonochrome();
	}
}
/**
 * Decode the stream into a Bitmap.
 */
public Bitmap decode(InputStream in) throws IOException {
	// The order matters: each step reads onward from where the previous one stopped, and position
	// must track the bytes consumed so that the palette size and header end can be worked out.
	openStream(in);
	decodeBmfh();
	decodeBmih();
	decodeRGBQUADs();
	decodePixels();
	checkMonochrome();
	closeStream();
	return new JavaBitmap(width, height, bitsPerPixel, pixels, palette);
}
/**
 * Decode the Bitmap File Header.
 */
private boolean decodeBmfh() throws IOException {
	int i;
	/* read bfType (the file-type) + 
           read bfSize (the file size) */
	i = nextWord();
	// 19778 is the two bytes "BM" read little-endian (0x4D42); on a mismatch the method returns
	// false, but decode ignores that result and carries on.
	if (i != 19778) {
		return false;
	};
	i = nextLong();
	
	/* read skip in resBytes up to bfOffBits (the image-start) */
	i = nextWord();
	i = nextWord();
	bitmapOffset = nextLong();
	return true;
}
/**
 * Decode the Bitmap Information Header.
 */
private void decodeBmih() throws IOException {
	int i;
	/* setup position to map offset to actual file position. */
	int bmihHeaderOffset = position;
	/* read biSize data size */
	i = nextLong();
	// biSize counts from the start of this header, so any header bytes past the fields read here
	// are skipped by the loop below.
	bmihHeaderOffset += i;
	/* read biWidth - width of image across in pixels */
	i = nextLong();
	width = i;
	/* read biHeight - height of image across in pixels */
	i = nextLong();
	height = i;
	/* read biPlanes - ignored */
	i = nextWord();
	/* read biBitCount - the number of bits in a pixel. */
	i = nextWord();
	bitsPerPixel = i;
	/* read in biCompression - the form of compression */ 
	i = nextLong();
	
	/* read in biSizeImage - the size of the image data */
	i = nextLong();
	/* ignored: biXPelsPerMeter */
	i = nextLong();
	/* ignored: biYPelsPerMeter */
	i = nextLong();
	/* read in biClrUsed - number of colours used */
	i = nextLong();
	/* read in biClrImportant - important colours */
	i = nextLong();
	
	while (position < bmihHeaderOffset) {
		/* skip in resBytes up to end of data */
		i = nextWord();
	} 
}
/**
 * Decode the Pixels, storing the bottom-up scan lines top-down.
 */
private void decodePixels() throws IOException {
	// Rows are padded to a multiple of 4 bytes, e.g. width 10 at 1 bit gives 2 bytes, padded to 4.
	int lineWidth = ((width * bitsPerPixel + 7) / 8 + 3) / 4 * 4;
	int n = lineWidth * height;
	pixels = new byte[n];
	for (int h = 0; h < height; h++) {
		// Rows are stored bottom-up in the file, so they are filled from the end of the array
		// backwards, which leaves the array top-down.
		n -= lineWidth;
		getDataInputStream().readFully(pixels, n, lineWidth);
	}
}
/**
 * Decode the RGBQuads (the colors)
 */
private void decodeRGBQUADs() throws IOException {
	// Palette size is the gap between the end of the headers and the pixel data, at 4 bytes per
	// entry, e.g. (118 - 54) >> 2 gives 16 colors.
	int colors = bitmapOffset - position >> 2;
	Color[] colorTable = new Color[colors];
	for (int color = 0; color < colors; color++) {
		int bgr = nextLong();
		int red = (bgr >> 16) & 0xFF;
		int grn = (bgr >>  8) & 0xFF;
		int blu = (bgr >>  0) & 0xFF;
		Color c = new Color(red, grn, blu);
		colorTable[color] = c;
	};
	palette = new JavaIndexedPalette(colorTable);
}
/**
 * Answer the result
 */
public Bitmap getResult() {
	return result;
}
/**
 * Answer the next 4 bytes from the data and advance the position.
 */
public int nextLong() throws IOException {
	int i = super.nextLong();
	// Position must be advanced by every read, or the header skip and palette count would be
	// wrong.
	position += 4;
	return i;
}
/**
 * Answer the next 2 bytes from the data and advance the position.
 */
public int nextWord() throws IOException {
	int i = super.nextWord();
	position += 2;
	return i;
}
/**
 * Set the decoded Bitmap.
 */
public void setResult(Bitmap newValue) {
	this.result = newValue;
}
}
