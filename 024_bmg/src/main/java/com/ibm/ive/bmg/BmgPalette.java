package com.ibm.ive.bmg;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class represents a Palette or RGB spectrum. A Palette
 * can be RGB-direct or an array of RGB values.
 */
public final class BmgPalette {
	// fRGBs represents the RGB values: if the Palette is RGB-direct
	// this field is null in which case the bit-masks should
	// be regarded.
	private int[] fRGBs;
	// fRMask - fBMask represent the bit masks for the rgb values
	// when the Palette is RGB-direct
	private int fRMask;
	private int fGMask;
	private int fBMask;
	// default color arrays
	private static int gDefaultPaletteColors_1[] = {
		0x00000000, 0x00ffffff
	};
	private static int gDefaultPaletteColors_2[] = {
		0x00000000, 0x00555555, 0x00aaaaaa, 0x00ffffff
	};
	private static int gDefaultPaletteColors_4[] = {
		0x00000000, 0x00800000, 0x00008000, 0x00808000, 
		0x00000080, 0x00800080, 0x00008080, 0x00808080, 
		0x00b0b0b0, 0x00ff0000, 0x0000ff00, 0x00ffff00, 
		0x000000ff, 0x00ff00ff, 0x0000ffff, 0x00ffffff
	};
	private static int gDefaultPaletteColors_8[] = {
		0x00000000, 0x00800000, 0x00008000, 0x00808000, 
		0x00000080, 0x00800080, 0x00008080, 0x00808080, 
		0x00c0c0c0, 0x00a6caf0, 0x002a3faa, 0x002a3fff, 
		0x002a5f00, 0x002a5f55, 0x002a5faa, 0x002a5fff, 
		0x002a7f00, 0x002a7f55, 0x002a7faa, 0x002a7fff, 
		0x002a9f00, 0x002a9f55, 0x002a9faa, 0x002a9fff, 
		0x002abf00, 0x002abf55, 0x002abfaa, 0x002abfff, 
		0x002adf00, 0x002adf55, 0x002adfaa, 0x002adfff, 
		0x002aff00, 0x002aff55, 0x002affaa, 0x002affff, 
		0x00550000, 0x00550055, 0x005500aa, 0x005500ff, 
		0x00551f00, 0x00551f55, 0x00551faa, 0x00551fff, 
		0x00553f00, 0x00553f55, 0x00553faa, 0x00553fff, 
		0x00555f00, 0x00555f55, 0x00555faa, 0x00555fff, 
		0x00557f00, 0x00557f55, 0x00557faa, 0x00557fff, 
		0x00559f00, 0x00559f55, 0x00559faa, 0x00559fff, 
		0x0055bf00, 0x0055bf55, 0x0055bfaa, 0x0055bfff, 
		0x0055df00, 0x0055df55, 0x0055dfaa, 0x0055dfff, 
		0x0055ff00, 0x0055ff55, 0x0055ffaa, 0x0055ffff, 
		0x007f0000, 0x007f0055, 0x007f00aa, 0x007f00ff, 
		0x007f1f00, 0x007f1f55, 0x007f1faa, 0x007f1fff, 
		0x007f3f00, 0x007f3f55, 0x007f3faa, 0x007f3fff, 
		0x007f5f00, 0x007f5f55, 0x007f5faa, 0x007f5fff, 
		0x007f7f00, 0x007f7f55, 0x007f7faa, 0x007f7fff, 
		0x007f9f00, 0x007f9f55, 0x007f9faa, 0x007f9fff, 
		0x007fbf00, 0x007fbf55, 0x007fbfaa, 0x007fbfff, 
		0x007fdf00, 0x007fdf55, 0x007fdfaa, 0x007fdfff, 
		0x007fff00, 0x007fff55, 0x007fffaa, 0x007fffff, 
		0x00aa0000, 0x00aa0055, 0x00aa00aa, 0x00aa00ff, 
		0x00aa1f00, 0x00aa1f55, 0x00aa1faa, 0x00aa1fff, 
		0x00aa3f00, 0x00aa3f55, 0x00aa3faa, 0x00aa3fff, 
		0x00aa5f00, 0x00aa5f55, 0x00aa5faa, 0x00aa5fff, 
		0x00aa7f00, 0x00aa7f55, 0x00aa7faa, 0x00aa7fff, 
		0x00aa9f00, 0x00aa9f55, 0x00aa9faa, 0x00aa9fff, 
		0x00aabf00, 0x00aabf55, 0x00aabfaa, 0x00aabfff, 
		0x00aadf00, 0x00aadf55, 0x00aadfaa, 0x00aadfff, 
		0x00aaff00, 0x00aaff55, 0x00aaffaa, 0x00aaffff, 
		0x00d40000, 0x00d40055, 0x00d400aa, 0x00d400ff, 
		0x00d41f00, 0x00d41f55, 0x00d41faa, 0x00d41fff, 
		0x00d43f00, 0x00d43f55, 0x00d43faa, 0x00d43fff, 
		0x00d45f00, 0x00d45f55, 0x00d45faa, 0x00d45fff, 
		0x00d47f00, 0x00d47f55, 0x00d47faa, 0x00d47fff, 
		0x00d49f00, 0x00d49f55, 0x00d49faa, 0x00d49fff, 
		0x00d4bf00, 0x00d4bf55, 0x00d4bfaa, 0x00d4bfff, 
		0x00d4df00, 0x00d4df55, 0x00d4dfaa, 0x00d4dfff, 
		0x00d4ff00, 0x00d4ff55, 0x00d4ffaa, 0x00d4ffff, 
		0x00ff0055, 0x00ff00aa, 0x00ff1f00, 0x00ff1f55, 
		0x00ff1faa, 0x00ff1fff, 0x00ff3f00, 0x00ff3f55, 
		0x00ff3faa, 0x00ff3fff, 0x00ff5f00, 0x00ff5f55, 
		0x00ff5faa, 0x00ff5fff, 0x00ff7f00, 0x00ff7f55, 
		0x00ff7faa, 0x00ff7fff, 0x00ff9f00, 0x00ff9f55, 
		0x00ff9faa, 0x00ff9fff, 0x00ffbf00, 0x00ffbf55, 
		0x00ffbfaa, 0x00ffbfff, 0x00ffdf00, 0x00ffdf55, 
		0x00ffdfaa, 0x00ffdfff, 0x00ffff55, 0x00ffffaa, 
		0x00ccccff, 0x00ffccff, 0x0033ffff, 0x0066ffff, 
		0x0099ffff, 0x00ccffff, 0x00007f00, 0x00007f55, 
		0x00007faa, 0x00007fff, 0x00009f00, 0x00009f55, 
		0x00009faa, 0x00009fff, 0x0000bf00, 0x0000bf55, 
		0x0000bfaa, 0x0000bfff, 0x0000df00, 0x0000df55, 
		0x0000dfaa, 0x0000dfff, 0x0000ff55, 0x0000ffaa, 
		0x002a0000, 0x002a0055, 0x002a00aa, 0x002a00ff, 
		0x002a1f00, 0x002a1f55, 0x002a1faa, 0x002a1fff, 
		0x002a3f00, 0x002a3f55, 0x00fffbf0, 0x00a0a0a4, 
		0x00808080, 0x00ff0000, 0x0000ff00, 0x00ffff00, 
		0x000000ff, 0x00ff00ff, 0x0000ffff, 0x00ffffff 
	};
	// returns the default palette (or the default color bit
	// masks) for the given image type
	public static BmgPalette getDefaultPalette(int type) {
		// Types 257 to 260 return indexed palettes of 2, 4, 16 and 256 entries. Types 513 to 517
		// return RGB-direct masks. Any other type is rejected.
		switch (type) {
			case BmgImage.IMAGE_TYPE_PALETTE_1: return new BmgPalette(gDefaultPaletteColors_1);
			case BmgImage.IMAGE_TYPE_PALETTE_2: return new BmgPalette(gDefaultPaletteColors_2);
			case BmgImage.IMAGE_TYPE_PALETTE_4: return new BmgPalette(gDefaultPaletteColors_4);
			case BmgImage.IMAGE_TYPE_PALETTE_8: return new BmgPalette(gDefaultPaletteColors_8);
			// For example, a 0x0f00 red mask keeps 4 bits of red, and 0xf800/0x07e0/0x001f splits
			// 16 bits as 5-6-5.
			case BmgImage.IMAGE_TYPE_DIRECT_444: return new BmgPalette(0x00000f00, 0x000000f0, 0x0000000f);
			case BmgImage.IMAGE_TYPE_DIRECT_555: return new BmgPalette(0x00007c00, 0x000003e0, 0x0000001f);
			case BmgImage.IMAGE_TYPE_DIRECT_565: return new BmgPalette(0x0000f800, 0x000007e0, 0x0000001f);
			case BmgImage.IMAGE_TYPE_DIRECT_888: return new BmgPalette(0x00ff0000, 0x0000ff00, 0x000000ff);
			case BmgImage.IMAGE_TYPE_DIRECT_8888: return new BmgPalette(0x00ff0000, 0x0000ff00, 0x000000ff);
			default:throw new IllegalArgumentException(BmgMsg.getString("BMG01b")); 
		}
	}
/**
 * An empty array, not null, so isDirect() is false here.
 */
BmgPalette() {
	this.fRGBs = new int[0];
}
/**
 * Creates a palette from an array of rgb int values.
 * This creates a palette-type
 * BmgPalette instance. 
 * 
 * @param rgbs a valid array of rgb color values:
 * 0x00rrggbb where r, g, b are in the range [0..255]
 * MUST NOT be null
 * @throws IllegalArgumentException the array of rgbs
 * 'rgbs' is larger than 256 elements
 */
public BmgPalette(int[] rgbs) {
	super();
	// At most 256 entries, the largest indexed palette size. The array is kept as given, not
	// copied, so later changes to it affect this palette.
	if (rgbs.length > 256)
		throw new IllegalArgumentException();
	this.fRGBs = rgbs;
}
/**
 * Creates an RGB-direct Palette instance with the specified
 * color bit masks.
 * 
 * @param rMask the bitmask for red component
 * e.g. 0x00ff0000
 * @param gMask the bitmask for green component
 * e.g. 0x0000ff00
 * @param bMask the bitmask for blue component
 * e.g. 0x000000ff
 */
public BmgPalette(int rMask, int gMask, int bMask) {
	super();
	// fRGBs stays null, which is what marks this palette as direct.
	this.fRMask = rMask;
	this.fGMask = gMask;
	this.fBMask = bMask;
}
/**
 * Determines if this Palette contains only color
 * bit masks rather than an array of colors.
 * 
 * @return true if the palette contains
 * 		only color bit masks
 */
public boolean isDirect() {
	if (this.fRGBs == null)
		return true;
	return false;
}
/**
 * Method getRGB converts a pixel value to an rgb value
 * using the index palette or bit-masks specified.
 * 
 * @param pixel a pixel value to convert into an
 * rgb value
 * @return	rgb value: 0x00rrggbb where r,g,b are in
 * 		the range 0-255
 * @throws BmgError the native conversion failed
 */
public int getRGB(int pixel) {
	// invoke the native method to convert the pixel value
	int rc = Bmg.PalettePixel2RGB(BmgSystem.getBmgEnv(), this, pixel);
	// The native call returns the RGB value, or a negated error code, which is restored to its
	// positive form in the BmgError.
	if (rc < 0)
		throw new BmgError(-rc);
	return rc;
}
/**
 * @return the RGB values of this palette
 */
public int[] getRGBs() {
	return fRGBs;
}
/**
 * @return the red bit mask
 */
public int getMaskRed() {
	return fRMask;
}
/**
 * @return the green bit mask
 */
public int getMaskGreen() {
	return fGMask;
}
/**
 * @return the blue bit mask
 */
public int getMaskBlue() {
	return fBMask;
}
/**
 * Creates a BmgPalette from an eplt InputStream
 * 
 * @return the instance of BmgPalette, or null if reading
 * the stream fails
 * @param iStream the InputStream for the eplt data
 * @throws NullPointerException iStream is null
 * @throws RuntimeException the stream does not contain
 * valid eplt data
 */
public static BmgPalette fromEplt(InputStream iStream) {
	BmgPalette eplt = null;
	DataInputStream din = new DataInputStream(iStream);
	try {
		// check magic number
		if (din.readInt() != 0x0E000000)
			throw new RuntimeException(BmgMsg.getString("BMG03f"));
		// check type
		if (din.readInt() != 0x01000000)
			throw new RuntimeException(BmgMsg.getString("BMG040"));
		// read format
		din.readInt();
		// check declaration
		if (din.readInt() != 0x07000000)
			throw new RuntimeException(BmgMsg.getString("BMG041"));
		// get int length of the data in little endian
		int arrayLength = din.readInt();
		// convert to big endian
		arrayLength = changeEndian(arrayLength);
		int len = arrayLength / 4;
		// More than 256 colors would also be rejected by the constructor. This check fails sooner,
		// before the array is allocated.
		if (len < 0 || len > 256)
			throw new IllegalArgumentException();
		int[] colors = new int[len]; 
		int a, r, g, b;
		a = 0;
		r = 0;
		g = 0;
		b = 0;
		for (int i = 0; i < len; i++) {
			// Each entry is stored as blue, green, red and then a fourth byte. The fourth byte is
			// read only to advance the stream.
			b = din.readByte() & 0x000000FF;
			g = din.readByte() & 0x000000FF;
			r = din.readByte() & 0x000000FF;
			a = din.readByte() & 0x000000FF;
			
			colors[i] = (new BmgColor(r, g, b)).getRGB();
		}
		eplt = new BmgPalette(colors);
	} catch (IOException e) {
		eplt = null;
	}
	return eplt;
}
// changes the endianess of an integer
public static int changeEndian(int e) {
	// The unsigned shift keeps the top byte from sign-extending. For example, 0x12345678 becomes
	// 0x78563412.
	return ((e & 0xff000000) >>> 24) |
           ((e & 0x00ff0000) >> 8) |
           ((e & 0x0000ff00) << 8) |
           ((e & 0x000000ff) << 24);
}
/**
 * Method getNearestPixel finds the pixel index value
 * closest to the specified rgb value
 * 
 * @param rgb RGB 0x00rrggbb where r,g,b are in the 
 * range 0-255
 * @return a pixel index value in the range:
 * 		[0..255] or [0..15] or [0..3] or [0..1]
 * 		whichever applies to the pixel type of this 
 * 		Palette instance
 */
public int getNearestPixel(int rgb) {
	// invoke the native method to convert the RGB value
	int rc = Bmg.PaletteRGB2Pixel(BmgSystem.getBmgEnv(), this, rgb);
	// Uses the same return convention as getRGB: a negative result is a negated error code.
	if (rc < 0)
		throw new BmgError(-rc);
	return rc;
}
}
