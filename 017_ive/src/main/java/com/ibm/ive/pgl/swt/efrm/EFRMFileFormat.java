/*
 * Reads and writes EFRM images for SWT. Detection peeks at the first byte of each of the first two
 * 4-byte words and pushes them back. Loading builds an ImageData from a pixel block and then a
 * palette block read from the same stream. Saving writes a header, padded pixel rows and a palette
 * table in little-endian order. The base class sets inputStream or outputStream before
 * loadFromByteStream or unloadIntoByteStream runs.
 */
package com.ibm.ive.pgl.swt.efrm;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;

public final class EFRMFileFormat extends EgfxFileFormat {

	public final static int IMAGE_EFRM = 6;
	
	/**
	 * Loads the image from the byte stream.
	 * 
	 * @return ImageData[] the loaded array of ImageData
	 */
	ImageData[] loadFromByteStream() {
		ImageData img = null;
		PaletteData pd = null;
		try {
			// The palette is not read here, so the EPLT block must start right after the pixels,
			// which is where unloadIntoByteStream puts it.
			EFRMObject efrm = new EFRMObject(inputStream, false);
			EPLTObject eplt = new EPLTObject(inputStream);

			pd = buildPaletteData(eplt);
			// A scanline pad of 4 matches the 32-bit row rounding that EFRMObject uses when it
			// reads the pixels.
			img = new ImageData(efrm.getWidth(), efrm.getHeight(), efrm.getDepth(), pd, 4, efrm.getPixels());
			// This is -1 unless a palette entry had 0xFF as its fourth byte.
			img.transparentPixel = eplt.getTransparentPixel();

		} catch (IOException e) {
			SWT.error(SWT.ERROR_IO, e);
		} catch (Exception e) {
			SWT.error(SWT.ERROR_INVALID_IMAGE, e);
		}
		// SWT.error always throws, so this line is reached only after a successful read.
		return new ImageData[] { img };

	}

	/**
	 * 
	 * @param stream
	 *            EgfxDataInputStream
	 * @return a boolean value
	 */
	static public boolean isEFRMFile(EgfxDataInputStream stream) {
		try {
			/* Read and check the header of the file. */
			byte[] h1 = new byte[4];
			byte[] h2 = new byte[4];
			// The second word is unread first so that the first word comes back out first.
			stream.read(h1);
			stream.read(h2);
			stream.unread(h2);
			stream.unread(h1);
			// Only the first byte of each word is checked, so 0x0A and 0x05 match the header words
			// that unloadIntoByteStream writes.
			if (!(h1[0] == (byte) 0x0A && h2[0] == (byte) 0x05)) {
				return (false);
			}
		} catch (Exception e) {
			return (false);
		}
		return (true);
	}

	/**
	 * 
	 * @param image
	 *            ImageData
	 */
	void unloadIntoByteStream(ImageData image) {
		/* Check the depth of the Image */
		if (image.depth != 1 && image.depth != 8)
			SWT.error(SWT.ERROR_UNSUPPORTED_DEPTH);

		try {

			/* Write header */
			this.outputStream.write(new byte[] { (byte) 0x0A, (byte) 0x0, (byte) 0x0, (byte) 0x0 });
			this.outputStream.write(new byte[] { (byte) 0x05, (byte) 0x0, (byte) 0x0, (byte) 0x0 });
			// Width, height and depth are stored doubled; a width of 100 is written as 200, and
			// EFRMObject shifts it back right.
			int w = image.width << 1;
			this.outputStream.writeInt(w);
			int h = image.height << 1;
			this.outputStream.writeInt(h);
			int d = image.depth << 1;
			this.outputStream.writeInt(d);
			this.outputStream.write(new byte[] { (byte) 0x1C, (byte) 0x0, (byte) 0x0, (byte) 0x0 });
			int paletteOffset = this.computePaletteOffset(image);
			this.outputStream.writeInt(paletteOffset);

			/* Write pixels */
			this.outputStream.write(new byte[] { (byte) 0x07, (byte) 0x0, (byte) 0x0, (byte) 0x0 });
			// Rows are padded to 32 bits: a width of 10 gives 4 bytes at depth 1 and 12 bytes at
			// depth 8.
			int rowLength = ((image.width * image.depth + 31) / 32) * 4;
			this.outputStream.writeInt(rowLength * image.height);
			byte[] data = image.data;
			for (int i = 0; i < rowLength * image.height; i++) {
				this.outputStream.writeByte(data[i]);
			}

			/* Write palette */
			if (image.depth == 1 || image.depth == 8) {
				this.outputStream.writeInt(0x0E);
				this.outputStream.writeInt(0x01);
				// The value 12 skips the three words 0x0E, 0x01 and the offset itself, landing on
				// the 0x07 array id.
				int tableColorOffset = paletteOffset + 12;
				this.outputStream.writeInt(tableColorOffset);
				this.outputStream.writeInt(0x07);
				RGB[] rgb = image.getRGBs();
				this.outputStream.writeInt(rgb.length * 4);
				for (int i = 0; i < rgb.length; i++) {
					// Written little-endian, red (255,0,0) becomes bytes 00 00 FF 00, which
					// EPLTObject reads as blue, green, red and then a zero fourth byte, so no
					// entry comes back transparent.
					int val = 0x00FFFFFF & (rgb[i].red << 16 | rgb[i].green << 8 | rgb[i].blue);

					this.outputStream.writeInt(val);
				}
			}

		} catch (IOException e) {
			SWT.error(SWT.ERROR_IO, e);
		}
	}

	/**
	 * 
	 * @param image
	 *            ImageData
	 * @return int
	 */
	private int computePaletteOffset(ImageData image) {
		int rowLength = ((image.width * image.depth + 31) / 32) * 4;
		// The value 0x24 is the 28-byte header plus the 8-byte pixel id and length; a 10x2 image
		// at depth 8 gives 36 + 24 = 60.
		return (0x24 + (rowLength * image.height));
	}

	/**
	 * 
	 * @param eplt
	 *            EPLTObject
	 * @return PaletteData
	 */
	private PaletteData buildPaletteData(EPLTObject eplt) {
		RGB[] rgbs = eplt.getColors();
		return new PaletteData(rgbs);
	}

	/**
	 * 
	 * @param paletteInputStream
	 *            InputStream
	 * @return PaletteData
	 */
	public PaletteData getPaletteFromStream(InputStream paletteInputStream) {
		try {
			EPLTObject eplt = new EPLTObject(paletteInputStream);
			return buildPaletteData(eplt);
		} catch (Exception e) {
			// Any parse failure yields null instead of an SWT error.
			return null;
		}
	}

}
