package com.ibm.ive.egfx.util;

import com.ibm.ive.egfx.Bitmap;
import com.ibm.ive.egfx.GraphicsSurface;
import com.ibm.ive.egfx.Palette;
import com.ibm.ive.egfx.Point;

/**
 * The implementation of bitmaps in the Java EGFX classes.
 * See com.ibm.ive.egfx.Bitmap for the API.
 * @see com.ibm.ive.egfx.Bitmap
 */

class JavaBitmap implements Bitmap {
	public int width;			//	The width of the image, in pixels.
	public int height;			//	The height of the image, in pixels.
	public int depth;			//	The number of bits required to represent a pixel value.
	public byte[] bits;			//	The bits or "data" that make up the image.
	public JavaPalette palette;	//	A lookup table that maps pixel values to colors.

public JavaBitmap() {
	super();
	}
/**
 * Constructor used by decoders to create an existing bitmap. 
 * The data is used as given.
 * @param	w			the width of the bitmap in pixels
 * @param	h	 		the height of the bitmap in pixels
 * @param	d			the number of bits to represent a pixel in the bitmap
 * @param	b			the data of the bitmap
 * @param	p			the color palette for the color values in the bitmap data
 */
public JavaBitmap(int w, int h, int d, byte[] b, JavaPalette p) {
	super();

	this.width = w;
	this.height = h;
	this.depth = d;
	// The array is kept by reference; later changes by the caller show through this bitmap.
	this.bits = b;
	this.palette = p;
	}
/**
 * Constructor that allocates long-word aligned data to be
 * loaded into the bitmap later.
 * @param	w			the width of the bitmap in pixels
 * @param	h	 		the height of the bitmap in pixels
 * @param	d			the number of bits to represent a pixel in the bitmap
 * @param	p			the color palette for the color values in the bitmap data
 */
public JavaBitmap(int w, int h, int d, JavaPalette p) {
	super();

	this.width = w;
	this.height = h;
	this.depth = d;
	// Each row is rounded up to a multiple of 4 bytes, e.g. w=10, d=4: 40 bits gives 5 bytes,
	// which is padded to 8, times h.
	this.bits = new byte[((((w * d + 7) / 8) + 3) / 4) * 4 * h];
	this.palette = p;
	}
public void display(GraphicsSurface gs) {
	gs.draw(this, new Point());
	}
/**
 * Get the data for the bitmap.
 * @return The data for the bitmap.
 */
public byte[] getBits() {
	return bits;
	}
/**
 * Get the number of bits required to represent a pixel in a bitmap.
 * @return The number of bits required to represent a pixel in a bitmap.
 */
public int getDepth() {
	return depth;
	}
/**
 * Get the extents of a bitmap.
 * @return The extents of a bitmap.
 */
public Point getExtent() {
	return new Point(getWidth(), getHeight());
	}
/**
 * Get the height of the bitmap in pixels.
 * @return The height of the bitmap in pixels.
 */
public int getHeight() {
	return height;
	}
/**
 * Get the palette for the pixel data in the bitmap.
 * @return The palette for the pixel data in the bitmap.
 */
public Palette getPalette() {
	return palette;
	}
/**
 * Get the width of the bitmap in pixels.
 * @return The width of the bitmap in pixels.
 */
public int getWidth() {
	return width;
	}
/**
 * Set the actual pixel data for the bitmap.
 * @param	newValue		 	the new value for the bitmap data.
 */
public void setBits(byte[] newValue) {
	bits = newValue;
	}
/**
 * Set the number of bits used to represent a pixel in the bitmap.
 * @param	newValue		 	the new value for the number of bits in a pixel.
 */
public void setDepth(int newValue) {
	depth = newValue;
	}
/**
 * Set the height of the bitmap in pixels.
 * @param	newValue		 	the new value for the height of the bitmap.
 */
public void setHeight(int newValue) {
	height = newValue;
	}
/**
 * Each pixel in the bitmap is interpreted using this palette. The palette maps 
 * the pixel values in the bitmap to actual colors, often by way of a color lookup 
 * table. The number of pixel values in the palette should match the number of 
 * pixel values allowed by the setDepth() method.
 * @param	newValue		 	the new value for the bitmap's palette.
 */
public void setPalette(Palette newValue) {
	// Only JavaPalette instances are accepted; any other Palette fails here with a
	// ClassCastException.
	palette = (JavaPalette) newValue;
	}
/**
 * Set the width of the bitmap in pixels.
 * @param	newValue		 	the new value for the width of the bitmap.
 */
public void setWidth(int newValue) {
	width = newValue;
	}
}
