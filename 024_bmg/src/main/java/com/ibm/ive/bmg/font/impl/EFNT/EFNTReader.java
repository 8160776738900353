package com.ibm.ive.bmg.font.impl.EFNT;

import com.ibm.ive.bmg.BmgError;
import com.ibm.ive.bmg.BmgFontData;
import com.ibm.ive.bmg.BmgImage;
import com.ibm.ive.bmg.BmgMsg;
import com.ibm.ive.bmg.BmgOSMemory;
import com.ibm.ive.bmg.BmgPalette;
import com.ibm.ive.bmg.IBmgFontFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holds per-parse state in fields, so each read call fills fFont and the offsets afresh.
 */
class EFNTReader {
	private IBmgFontFactory fFontFactory;
	private BmgFont_EFNT fFont;

	private InputStream fIStream;
	private BmgOSMemory fOsm;
	private int fCurrOffset;

	private int fGlyphWidth;
	private int fGlyphHeight;
	private int fGlyphBytesPerLine;

	private int fPixelsOffset;

	/**
	 * Returns the font with fImage set. Any IOException during parsing closes the stream and is
	 * rethrown as a BmgError.
	 */
	BmgFont_EFNT read(IBmgFontFactory factory, BmgOSMemory osm) {
		fFontFactory = factory;
		InputStream iStream = osm.getInputStream();
		if (iStream == null)
			throw new BmgError("BMG02c"); //$NON-NLS-1$

		fOsm = osm;
		fIStream = iStream;
		try {
			readThrowing();
		} catch (IOException e) {
			try {
				iStream.close();
			} catch (IOException e1) {
				// ignored, the read failure is reported below
			}

			// exception encountered! Abort, and throw a BMG exception
			throw new BmgError(BmgMsg.getString("BMG02d",e)); //$NON-NLS-1$
		}

		// if everything goes okay, we now have all the information we need to
		// make the font

		int[] tmpRGB = new int[2];
		tmpRGB[0] = 0xFFFFFF;
		BmgPalette palette = new BmgPalette(tmpRGB);

		// The glyph pixels are referenced in place within the OS memory
		BmgOSMemory pixels = osm.fromBmgOSMemory(fPixelsOffset, fGlyphBytesPerLine * fGlyphHeight);

		fFont.fImage =
			new BmgImage(
				fGlyphWidth,
				fGlyphHeight,
				BmgImage.IMAGE_TYPE_PALETTE_1,
				fGlyphBytesPerLine,
				0,
				palette,
				pixels);

		return fFont;
	}

	/**
	 * skipTo only moves forward. The gDir, pixels, colorTable and xDir offsets, then the span
	 * table and each span offset, must therefore increase in the order read, or an IOException
	 * results.
	 */
	private void readThrowing() throws IOException {
		BmgError expt = new BmgError(BmgMsg.getString("BMG02e")); //$NON-NLS-1$

		// -----------------------------------------------------------
		// FOBL for font
		// -----------------------------------------------------------

		int tmp = readInt4();
		if (tmp != 12)
			throw expt; // should be a FOBL

		int size = readInt4();
		if (tmp < 8)
			throw expt;

		readInt4(); // family -- not using presently, could check
		// Most header fields are divided by 2 on read, so a stored 24 gives 12.
		int fontHeight = readInt4() / 2;
		int style = readInt4() / 2;
		int gDir = readInt4();
		int xDir = readInt4();
		int leading = readInt4() / 2;
		int ascent = readInt4() / 2;
		int descent = readInt4() / 2;
		int glyphHeight = readInt4() / 2;
		String name = readString(readInt4());

		// skip any extra entries just in case something's there
		skipTo(gDir);

		// -----------------------------------------------------------
		// FOBL for GlyphDirectory
		// -----------------------------------------------------------

		tmp = readInt4();
		if (tmp != 10)
			throw expt;
		size = readInt4();
		if (tmp < 5)
			throw expt;

		int gWidth = readInt4() / 2;
		int gHeight = readInt4() / 2;
		// The glyph directory height takes precedence over the font's
		if (gHeight != glyphHeight)
			glyphHeight = gHeight;

		int bpp = readInt4() / 2;
		int pixels = readInt4();
		int colorTable = readInt4();

		BmgFontData data = new BmgFontData(fFontFactory, name, glyphHeight, style);
		fFont = new BmgFont_EFNT(data);
		fFont.fStyle = style;
		fFont.fName = name;
		fFont.fAscent = ascent;
		fFont.fLeading = leading;
		// Descent is derived rather than taken from the header. Height 16, ascent 12 and leading 1
		// give 3.
		fFont.fDescent = glyphHeight - ascent - leading;

		// Make sure the (bits per pixel) bpp makes sense for a one-bit font
		if (1 != bpp)
			throw expt; // only handling 1 bit per pixel right now

		fGlyphWidth = gWidth;
		fGlyphHeight = glyphHeight;
		// Rows are padded to 32-bit boundaries, so width 100 gives (131/32)*4 = 16 bytes.
		fGlyphBytesPerLine = (fGlyphWidth + 31) / 32 * 4;

		// -----------------------------------------------------------
		// FOBL for pixels in gDir
		// -----------------------------------------------------------
		// NOTE: could copy pixels instead of leaving in OsMemory, but
		//  for now, we leave the image as an OSMemory
		skipTo(pixels);
		tmp = readInt4();
		if (tmp != 7)
			throw expt; // should be a FOBL
		tmp = readInt4();
		// The pixel block length must equal bytes-per-line times height exactly.
		if (tmp != fGlyphBytesPerLine * fGlyphHeight)
			throw expt; // incorrect length for pixels

		// The image pixels start here, just after the block's two header ints.
		fPixelsOffset = fCurrOffset;

		skip(tmp);

		// -----------------------------------------------------------
		// FOBL for colorTable in gDir
		// -----------------------------------------------------------
		skipTo(colorTable);
		tmp = readInt4();
		if (tmp != 14)
			throw expt;
		tmp = readInt4();
		if (tmp != 1)
			throw expt;
		
		tmp = readInt4();
		tmp = readInt4();       
		if (tmp != 7)
			throw expt;
		int bytesPalette = readInt4();
		byte[] palette = readBytes(bytesPalette);

		// -----------------------------------------------------------
		// FOBL for extra swidth in gDir
		// -----------------------------------------------------------
		skipTo(xDir);
		tmp = readInt4();				// 0x16 = font with glyph spans
		if(2 == tmp)
		{			
			int xOffsetTableLength = readInt4(); // should be the number of
			// glyphs in the font
			if (xOffsetTableLength < 1)
				throw expt;
			int[] xOffsets = readInts(xOffsetTableLength, 4);
			for (int i = 0; i < xOffsetTableLength; i++) {
				xOffsets[i] = xOffsets[i] / 2;
			}

			// The last glyph gets the rest of the strip, so gWidth 200 and a last offset of 190
			// give 10.
			int lastWidth = gWidth - xOffsets[xOffsets.length - 1];

			fFont.fSpans = new GlyphSpan[1];
			// A single span covering characters 0 to count-1, with no high prefix.
			fFont.fSpans[0] = new GlyphSpan(0, xOffsets.length - 1, 0, lastWidth, xOffsets);
		}
		else if(22 == tmp)
		{
			tmp = readInt4();				// 0x01 number of spans
			if(1 != tmp)
				throw expt;
			int gSpanTableOffset  = readInt4();  // Get offset to gSpanTable

			skipTo(gSpanTableOffset);					// goto gSpanTable
			tmp = readInt4();
			if(2 != tmp)
				throw expt;
			int gSpanNum = readInt4();		// Number of g Spans
			// Get offsets to all of the gSpans
			int[] gSpanOffsets = readInts(gSpanNum, 4);
			
			// Drop all the zero entries in the gSpanOffset array
			int gSpanEffectiveNum;
			// Only trailing zero offsets are dropped; zeros before a nonzero entry are kept.
			for(gSpanEffectiveNum = gSpanOffsets.length; 
				gSpanEffectiveNum>0 && 
				gSpanOffsets[gSpanEffectiveNum - 1] == 0;     
				gSpanEffectiveNum-- );   // really all do is drop the loop variable to the effective length
		
		
			// After determining the effective lengths, build font GlyphSpans array
			fFont.fSpans = new GlyphSpan[gSpanEffectiveNum];
			for(int i = 0; i < fFont.fSpans.length; i++)				
			{
				int offset = gSpanOffsets[i];
				skipTo(offset);
				tmp = readInt4();
				if(21 != tmp)
					throw expt;
				
				// the 8-byte span header is not part of the width table
				int swidthTableNum = (readInt4() - 8)/2;
				int startChar = readInt2();
				int endChar = readInt2();
				int commonHighBytes = readInt2();				
				int firstXOff = readInt2();				
				int [] cliProvidingSwidths = readInts(swidthTableNum, 2);
 							
				fFont.fSpans[i] = new GlyphSpan(startChar, endChar, commonHighBytes, firstXOff, cliProvidingSwidths);				
			}

		}
		else
		{
			throw expt;
		}
	}

	private int readInt2() throws IOException {
		byte[] bytes = readBytes(2);
		// Little-endian, so bytes 0x34 0x12 give 0x1234. The result is always 0..65535.
		return bytes[0] & 0xff | bytes[1] << 8 & 0xff00;
	}

	private int readInt4() throws IOException {
		byte[] bytes = readBytes(4);
		// Little-endian. A top byte of 0x80 or more yields a negative int.
		return bytes[0]
				& 0xff | bytes[1] << 8 & 0xff00 | bytes[2] << 16 & 0xff0000 | bytes[3] << 24 & 0xff000000;
	}

	private String readString(int len) throws IOException {
		byte[] bytes = readBytes(len);
		char[] chars = new char[len];

		// Each byte maps to a char 0..255 with no charset decoding.
		for (int c = 0; c < len; ++c)
			chars[c] = (char) (0xff & bytes[c]);

		return new String(chars);
	}

	private int[] readInts(int count, int width) throws IOException {
		// Rejects a negative count and a count*width that would overflow int.
		if (count < 0 || count > Integer.MAX_VALUE / width)
			throw new IOException();
		byte[] bytes = readBytes(count * width);
		int[] values = new int[count];
		for (int i = 0; i < count; i++) {
			int value = 0;
			for (int b = width - 1; b >= 0; b--)
				value = value << 8 | bytes[i * width + b] & 0xff;
			values[i] = value;
		}
		return values;
	}

	private byte[] readBytes(int len) throws IOException {
		if (len < 0)
			throw new IOException();
		// grow the buffer as data arrives so its size follows the actual input
		byte[] bytes = new byte[Math.min(len, 4096)];
		int bytesRead = 0;
		while (len != bytesRead) {
			if (bytesRead == bytes.length) {
				byte[] grown = new byte[(int) Math.min((long) len, 2L * bytes.length)];
				System.arraycopy(bytes, 0, grown, 0, bytesRead);
				bytes = grown;
			}
			int readThisTime = fIStream.read(bytes, bytesRead, bytes.length - bytesRead);
			if (readThisTime < 0)
				throw new IOException();
			bytesRead += readThisTime;
		}
		// fCurrOffset tracks bytes consumed so that skipTo can compute relative distances.
		fCurrOffset += len;
		return bytes;
	}

	private void skipTo(int offset) throws IOException {
		if (fCurrOffset > offset) {
			throw new IOException(BmgMsg.getString("BMG02f")); //$NON-NLS-1$
		}

		fIStream.skip(offset - fCurrOffset);

		fCurrOffset = offset;
	}

	private void skip(int length) throws IOException {
		fIStream.skip(length);
		fCurrOffset += length;
	}

}
