package com.ibm.ive.bmg.image;

import com.ibm.ive.bmg.BmgOSMemory;
import com.ibm.ive.bmg.BmgPalette;

/**
 * The device independent form of an image: its size, depth, palette and the pixel
 * bytes, rows of bytesPerLine bytes. Pixels narrower than a byte are packed with
 * the leftmost pixel in the high bits; wider ones are stored most significant byte first.
 */
public final class ImageData {
	public int width;
	public int height;
	public int depth;
	public int scanlinePad;
	public int bytesPerLine;
	public byte[] data;
	public BmgPalette palette;
	/** The pixel value that is transparent, or -1. */
	public int transparentPixel = -1;
	/** The pixels in OS memory, when the loader left them there; else null. */
	public BmgOSMemory dataPointer;

	public ImageData(int width, int height, int depth, BmgPalette palette) {
		this(width, height, depth, palette, 4, null);
	}

	public ImageData(int width, int height, int depth, BmgPalette palette, int scanlinePad, byte[] data) {
		this.width = width;
		this.height = height;
		this.depth = depth;
		this.palette = palette;
		this.scanlinePad = scanlinePad;
		// Bytes that one row of pixels fills, rounded up to whole bytes.
		int unpadded = (width * depth + 7) / 8;
		// Rounded up to a multiple of scanlinePad: width 10 at depth 4 is 5 bytes, padded to 8
		// with pad 4.
		this.bytesPerLine = (unpadded + scanlinePad - 1) / scanlinePad * scanlinePad;
		// A given array is used as it is, not copied; it must hold at least bytesPerLine * height
		// bytes.
		this.data = data != null ? data : new byte[bytesPerLine * height];
	}

	/**
	 * The form the file format loaders create.
	 */
	static ImageData internal_new(int width, int height, int depth, BmgPalette palette,
		int scanlinePad, byte[] data, int maskPad, byte[] maskData, byte[] alphaData,
		int alpha, int transparentPixel, int type, int x, int y, int disposalMethod, int delayTime) {
		ImageData image = new ImageData(width, height, depth, palette, scanlinePad, data);
		image.transparentPixel = transparentPixel;
		return image;
	}

	public int getPixel(int x, int y) {
		int offset = y * bytesPerLine;
		if (depth < 8) {
			// Sub-byte depths: the leftmost pixel sits in the high bits. At depth 2, x = 5 is bit
			// 10: byte 1, shifted right 4.
			int bit = x * depth;
			int b = data[offset + bit / 8] & 0xFF;
			int shift = 8 - depth - (bit % 8);
			return (b >> shift) & ((1 << depth) - 1);
		}
		int bytes = (depth + 7) / 8;
		offset += x * bytes;
		int value = 0;
		// Wider pixels are read most significant byte first, so 24 bit bytes 12 34 56 give
		// 0x123456.
		for (int i = 0; i < bytes; i++) value = (value << 8) | (data[offset + i] & 0xFF);
		return value;
	}

	public void setPixel(int x, int y, int pixel) {
		int offset = y * bytesPerLine;
		if (depth < 8) {
			int bit = x * depth;
			// Same bit layout as getPixel. Bits of pixel above depth are masked off, leaving the
			// neighbour pixels intact.
			int shift = 8 - depth - (bit % 8);
			int mask = ((1 << depth) - 1) << shift;
			int index = offset + bit / 8;
			data[index] = (byte) ((data[index] & ~mask) | ((pixel << shift) & mask));
			return;
		}
		int bytes = (depth + 7) / 8;
		offset += x * bytes;
		// Written from the last byte back, so the low byte of pixel lands last (most significant
		// first).
		for (int i = bytes - 1; i >= 0; i--) {
			data[offset + i] = (byte) pixel;
			pixel >>>= 8;
		}
	}
}
