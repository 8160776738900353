/*
 * Decodes a BIF stream into SWT ImageData. read() runs the steps in stream order: header, palette,
 * pixels, then alpha. Each step consumes bytes from the shared DataInputStream and stores its
 * result in fields, and buildImageData combines those fields at the end. The header step must come
 * first, because it sets the width, height, stride, depth, palette type and flags that every later
 * step depends on. Multi-byte pixels are reordered in place so as to undo the same reordering that
 * BIFWriter applies for the recorded byte order.
 */
package com.ibm.ive.egfx.bif;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;

public class BIFReader {
    /**
     * DataInputStream reads ints big-endian, so the header and palette fields are big-endian
     * whatever the flag byte says.
     */
    DataInputStream in;

    private int width, height;
    private int bytesPerLine, transparentPixel;
    private byte scanlinePad, paletteType, depth;
    private boolean useBigEndianFormat, hasAlphaData;
    private PaletteData palette;
    private byte[] data, alphaData;
    
    public BIFReader(InputStream in) {
        this.in = new DataInputStream(in);
    }
    
    public ImageData read() throws IOException {
        readImageHeader();
        readImagePalette();
        readImagePixels();
        readImageAlphaData();
        return buildImageData();
    }

    /**
     * The layout is six ints (id, version, width, height, bytesPerLine, transparent pixel)
     * followed by four single bytes: scanline pad, flags, palette type and depth.
     */
    void readImageHeader() throws IOException {
        int headerID = in.readInt();
        if (headerID != BIF.HEADER_ID) throw new IOException();
    	int version= in.readInt();
		if (version != BIF.VERSION) throw new IOException();
		width = in.readInt();
		height = in.readInt();
		bytesPerLine = in.readInt();
		transparentPixel = in.readInt();
		byte[] buffer = new byte[4];
		in.readFully(buffer);
		scanlinePad = buffer[0];
		setFlags(buffer[1]);
		paletteType = buffer[2];
		depth = buffer[3];
		// Rejects sizes that would make later array allocations fail. The long casts keep the
		// products from wrapping before they are compared.
		if (width < 0 || height < 0 || bytesPerLine < 0 || depth <= 0) throw new IOException();
		if ((long) bytesPerLine * height > Integer.MAX_VALUE) throw new IOException();
		if ((long) width * height > Integer.MAX_VALUE) throw new IOException();
		// Each row must hold at least width*depth bits rounded up to whole bytes. For width 10 at
		// depth 4 that is (40+7)/8 = 5 bytes.
		if (bytesPerLine < ((long) width * depth + 7) / 8) throw new IOException();
    }
    
    /**
     * Bit 0 selects byte order and bit 1 signals that alpha bytes follow the pixels.
     */
    void setFlags(byte flags) {
    	useBigEndianFormat = ((flags & BIF.FLAG_ENDIAN_MASK) == BIF.FLAG_ENDIAN_BIG);
    	hasAlphaData = ((flags & BIF.FLAG_HAS_ALPHA_DATA_MASK) == BIF.FLAG_HAS_ALPHA_DATA);
    }
    
    void readImagePalette() throws IOException {
        // A palette type other than the three codes matches no case. It then consumes no palette
        // bytes and leaves palette as it was, which is null on a fresh reader.
        switch (paletteType) {
	        case BIF.PALETTE_TYPE_DIRECT:
		        readImagePaletteDirect();
		        break;
	        case BIF.PALETTE_TYPE_INDIRECT:
	    		readImagePaletteIndirect();
		    	break;
	        case BIF.PALETTE_TYPE_GRAYSCALE:
	    		readImagePaletteGrayscale();
		    	break;
        }
    }

    void readImagePaletteDirect() throws IOException {
    	palette = new PaletteData(in.readInt(), in.readInt(), in.readInt());
    }

    void readImagePaletteIndirect() throws IOException {
	    int len = in.readInt();
	    if (len < 0) throw new IOException();
	    // The writer follows the 3-byte entries with len % 4 zero bytes. For example, len 2 gives
	    // 6 + 2 = 8 bytes. These bytes must be consumed here so that the pixel data is read from
	    // the right offset.
	    int padding = len % 4;
	    if ((long) len * 3 + padding > Integer.MAX_VALUE) throw new IOException();
    	byte[] buffer = new byte[len * 3 + padding];
    	in.readFully(buffer);
    	RGB[] colors = new RGB[len];
    	for (int i = 0; i < len; i++) {
    		// The & 0xFF mask turns the signed Java bytes into colour components from 0 to 255.
    		colors[i] = new RGB(buffer[3*i] & 0xFF, buffer[3*i + 1] & 0xFF, buffer[3*i + 2] & 0xFF);
    	}
		palette = new PaletteData(colors);
    }
    
    void readImagePaletteGrayscale() throws IOException {
    	// TODO: Must code this part!
		palette = null;
    }

    void readImagePixels() throws IOException {
    	// This product cannot overflow, because the header check rejected bytesPerLine * height
    	// above Integer.MAX_VALUE.
    	int len = bytesPerLine * height;
    	data = new byte[len];
    	in.readFully(data);
		// Only multi-byte pixels depend on byte order. These combinations already have the
		// in-memory layout, so the buffer is used exactly as read.
		if ((depth == 1) || (depth == 2) || (depth == 4) || (depth == 8) ||
					((depth == 16) && !useBigEndianFormat) ||
					((depth == 24) && useBigEndianFormat) ||
					((depth == 32) && useBigEndianFormat)) {
			// No work is needed!
		}
		else if (depth == 16) {
			// Swaps the two bytes of each 16-bit pixel in place. Padding bytes past the last pixel
			// of a row are left untouched.
			for (int y = 0 ; y < height ; y++) {
				for (int x = 0; x < width ; x++) {
					int b0 = bytesPerLine * y + 2 * x;
					int b1 = b0 + 1;
					byte swap = data[b0];
					data[b0] = data[b1];
					data[b1] = swap;
				}
			}
		}
		else if (depth == 24) {
			for (int y = 0 ; y < height ; y++) {
				for (int x = 0; x < width ; x++) {
					int b0 = bytesPerLine * y + 3 * x;
					int b1 = b0 + 1;
					int b2 = b1 + 1;
					// Swap blue and red color components
					byte swap = data[b0];
					data[b0] = data[b2];
					data[b2] = swap;
				}
			}
		}
		else if (depth == 32) {
			// Reverses the four bytes of each pixel by swapping the outer pair and then the inner
			// pair.
			for (int y = 0 ; y < height ; y++) {
				for (int x = 0; x < width ; x++) {
					int b0 = bytesPerLine * y + 4 * x;
					int b1 = b0 + 1;
					int b2 = b1 + 1;
					int b3 = b2 + 1;
					// Swap first and last bytes, and middle 2 bytes.
					byte swap = data[b0];
					data[b0] = data[b3];
					data[b3] = swap;
					swap = data[b1];
					data[b1] = data[b2];
					data[b2] = swap;
				}
			}
		}
    }

    void readImageAlphaData() throws IOException {
    	if (hasAlphaData) {
			// Holds one alpha byte per pixel. The header check already bounded width * height.
			alphaData = new byte[width * height];
			in.readFully(alphaData);
    	}
    }
    
    ImageData buildImageData() {
    	// The pixel buffer, possibly reordered, is passed with the scanline pad taken from the
    	// header. transparentPixel and alphaData are set afterwards because this constructor has
    	// no parameters for them.
    	ImageData iData = new ImageData(width, height, depth, palette, scanlinePad, data);
    	iData.transparentPixel = transparentPixel;
    	iData.alphaData = alphaData;
        return iData;
    }
}
