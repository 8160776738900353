/*
 * Encodes SWT ImageData into the BIF layout that BIFReader parses. write() emits the header, then
 * the palette, then the pixel rows, then any alpha bytes. Scanline padding and byte order can be
 * set before write(); they default to 4 and big-endian. Both settings go into the header and
 * decide how pixel rows are re-padded and reordered. The palette type is computed once and passed
 * to both the header and palette steps, so those two always agree.
 */
package com.ibm.ive.egfx.bif;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;

public class BIFWriter {
	/**
	 * DataOutputStream writes ints big-endian regardless of the bigEndian setting. Only the pixel
	 * byte order follows that flag.
	 */
	DataOutputStream out;
	int scanlinePadding;
	boolean bigEndian;

	public BIFWriter(OutputStream out) {
		this.out = new DataOutputStream(out);
		scanlinePadding = 4;
		bigEndian = true;
	}

	/**
	 * Set this before write(). The value is used as a divisor in the stride calculation, so zero
	 * fails there with an ArithmeticException. Only its low 8 bits are stored in the header.
	 */
	public void setScanlinePadding(int scanlinePadding) {
		this.scanlinePadding = scanlinePadding;
	}

	public void setBigEndian(boolean bigEndian) {
		this.bigEndian = bigEndian;
	}

	public void write(ImageData imageData) throws IOException {
		byte paletteType = getPaletteType(imageData.palette);
		writeImageHeader(imageData, paletteType);
		writeImagePalette(imageData.palette, paletteType);
		writeImagePixels(imageData);
		writeImageAlphaData(imageData);
	}

	/**
	 * Bit 0 holds the byte order and bit 1 the presence of alpha, matching the masks that
	 * BIFReader.setFlags tests.
	 */
	byte getFlags(ImageData imageData) {
		byte flags = bigEndian ? BIF.FLAG_ENDIAN_BIG : BIF.FLAG_ENDIAN_LITTLE;
		flags |= (imageData.alphaData != null) ? BIF.FLAG_HAS_ALPHA_DATA : 0;
		return flags;
	}
	
	/**
	 * Direct palettes are stored as three channel masks. Any other palette is stored as an RGB
	 * table.
	 */
	byte getPaletteType(PaletteData palette) {
		return (palette.isDirect ? BIF.PALETTE_TYPE_DIRECT : BIF.PALETTE_TYPE_INDIRECT);
	}
	
	void writeImageHeader(ImageData imageData, byte paletteType) throws IOException {
		out.writeInt(BIF.HEADER_ID);
		out.writeInt(BIF.VERSION);
		out.writeInt(imageData.width);
		out.writeInt(imageData.height);
		// The row stride is rounded up to the configured padding. Width 10 at depth 4 uses 5
		// bytes, and with padding 4 that gives (5 + 3) / 4 * 4 = 8. writeImagePixels computes the
		// same value, so the pixel block matches this header.
		out.writeInt(((((imageData.width * imageData.depth + 7) / 8) + (scanlinePadding - 1)) / scanlinePadding) * scanlinePadding);
		out.writeInt(imageData.transparentPixel);
		// Only the low byte is kept, and the reader reads it back as scanlinePad.
		out.writeByte((byte) (scanlinePadding & 0xFF));
		out.writeByte(getFlags(imageData));
		out.writeByte(paletteType);
		out.writeByte((byte) imageData.depth);
	}

	void writeImagePalette(PaletteData paletteData, byte paletteType) throws IOException {
		switch (paletteType) {
			case BIF.PALETTE_TYPE_DIRECT:
				writeImagePaletteDirect(paletteData);
				break;
			case BIF.PALETTE_TYPE_INDIRECT:
				writeImagePaletteIndirect(paletteData);
				break;
			case BIF.PALETTE_TYPE_GRAYSCALE:
				writeImagePaletteGrayscale(paletteData);
				break;
		}
	}

	void writeImagePaletteDirect(PaletteData paletteData) throws IOException {
		out.writeInt(paletteData.redMask);
		out.writeInt(paletteData.greenMask);
		out.writeInt(paletteData.blueMask);
	}
	
	void writeImagePaletteIndirect(PaletteData paletteData) throws IOException {
		RGB[] rgbs = paletteData.getRGBs();
		int len = rgbs.length;
		out.writeInt(len);
		for (int i = 0; i < len; i++) {
			RGB rgb = rgbs[i];
			out.writeByte((byte) (rgb.red & 0xFF));
			out.writeByte((byte) (rgb.green & 0xFF));
			out.writeByte((byte) (rgb.blue & 0xFF));
		}
		// Add padding so that the palette size is a multiple of 4
		int padding = len % 4;
		// With len 2 this writes 6 colour bytes plus 2 zeros. BIFReader reads exactly len*3 +
		// len%4 bytes, so both sides must keep this same formula.
		for (int i = 0; i < padding; i++) {
			out.writeByte(0x00);
		}
	}

	void writeImagePaletteGrayscale(PaletteData paletteData) throws IOException{
		// TODO: Must code this part!
	}
	
	void writeImagePixels(ImageData imageData) throws IOException {
		int depth = imageData.depth;
		byte[] data = imageData.data;
		int bpl = imageData.bytesPerLine;
		int width = imageData.width;
		int height = imageData.height;
		// Rows are re-padded only when the image's own pad differs from the configured one.
		// Otherwise data keeps the image's bytesPerLine.
		if (this.scanlinePadding != imageData.scanlinePad) {
			// Must correct the scanline padding
			ByteArrayInputStream in = new ByteArrayInputStream(data);
			// This local out shadows the DataOutputStream field inside the block. The re-padded
			// rows therefore collect in memory and nothing is written to the stream yet.
			ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
			byte[] line = new byte[bpl];
			int usedByteLength = (imageData.width * imageData.depth + 7) / 8;
			int newBytesPerLine =((((width * depth + 7) / 8) + (scanlinePadding - 1)) / scanlinePadding) * scanlinePadding;
			byte[] missingBytes = new byte[newBytesPerLine - usedByteLength];
			// Each read takes one source row of bpl bytes. Only the used pixel bytes are copied,
			// followed by zero bytes up to the new stride. For example, width 10 at depth 8 with
			// pad 1 has bpl 10; with padding 4 the new stride is 12, so 2 zeros follow each row.
			while (in.read(line) != -1) {
				out.write(line, 0, usedByteLength);
				out.write(missingBytes);
			}
			data = out.toByteArray();
			// From here on, offsets must use the new stride, because data now has newBytesPerLine
			// bytes per row.
			bpl = newBytesPerLine;
		}
		// No work is needed for depths 1, 2, 4 and 8, for depth 16 in little endian
		// and for depths 24 and 32 in big endian.
		if ((depth == 1) || (depth == 2) || (depth == 4) || (depth == 8) ||
			((depth == 16) && !bigEndian) ||
			((depth == 24) && bigEndian) ||
			((depth == 32) && bigEndian)) {
			out.write(data);
		}
		else {
			// Must correct the endianness by changing the byte order of colors
			byte[] source = data;
			// A separate array leaves the caller's pixel data unchanged. Padding bytes past the
			// last pixel of each row stay zero in it.
			byte[] destination = new byte[source.length];
			if (depth == 16) {
				for (int y = 0 ; y < height ; y++) {
					for (int x = 0; x < width ; x++) {
						int b0 = bpl * y + 2 * x;
						int b1 = b0 + 1;
						destination[b0] = source[b1];
						destination[b1] = source[b0];
					}
				}
				out.write(destination);
			}
			else if (depth == 24) {
				for (int y = 0 ; y < height ; y++) {
					for (int x = 0; x < width ; x++) {
						int b0 = bpl * y + 3 * x;
						int b1 = b0 + 1;
						int b2 = b1 + 1;
						// Swap blue and red color components
						destination[b0] = source[b2];
						// The middle byte must be copied explicitly, because destination starts as
						// all zeros.
						destination[b1] = source[b1];
						destination[b2] = source[b0];
					}
				}
				out.write(destination);
			}
			else if (depth == 32) {
				for (int y = 0 ; y < height ; y++) {
					for (int x = 0; x < width ; x++) {
						int b0 = bpl * y + 4 * x;
						int b1 = b0 + 1;
						int b2 = b1 + 1;
						int b3 = b2 + 1;
						// Reverses the four bytes of each pixel; BIFReader applies the same
						// reversal on read.
						destination[b0] = source[b3];
						destination[b1] = source[b2];
						destination[b2] = source[b1];
						destination[b3] = source[b0];
					}
				}
				out.write(destination);
			}
		}
	}
	
	void writeImageAlphaData(ImageData imageData) throws IOException {
		if (imageData.alphaData != null) {
			// The alpha bytes are written raw after the pixels. When the alpha flag is set,
			// BIFReader expects width * height bytes here.
			out.write(imageData.alphaData);
		}
	}
}
