/*
 * Parses a little-endian EFNT font stream into an EFont. A header chunk supplies the style,
 * leading, ascent, descent, name and the offsets of later chunks. A bitmap chunk supplies the
 * 1-bit glyph strip, a color chunk is read and dropped, and a table chunk supplies glyph x-offsets
 * as one span or several. Reading only moves forward: every read goes through readBytes, which
 * advances fCurrOffset, and skipTo discards bytes up to an absolute offset, so chunks must be
 * visited in increasing offset order. readFont wraps the parse and builds the SWT ImageData from
 * the width, height, stride and pixels that the parse leaves in fields.
 */
package com.ibm.ive.egfx.efnt;

import com.ibm.ive.pgl.swt.efrm.EgfxException;
import com.ibm.ive.egfx.tools.ui.EmbeddedGraphicsToolsMessages;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;

public class EFNTReader {
	private EFont fFont;
	private InputStream fIStream;
	/**
	 * Bytes consumed from fIStream so far; skipTo compares absolute chunk offsets against it.
	 */
	private int fCurrOffset;
	
	private int fGlyphWidth;
	private int fGlyphHeight;
	/**
	 * Row stride of the glyph bitmap, padded to a multiple of four bytes.
	 */
	private int fGlyphBytesPerLine;
	private byte[] fPixels;

	/**
	 * Reads data from an input stream and creates an instance of EFont from
	 * this data. In case of an error during the reading from the input stream
	 * the input stream will be closed.
	 * @param iStream the input stream that contains the underlying EFNT file
	 * @return the created instance of EFont
	 * @throws EgfxException in case of IO errors
	 */
	public EFont readFont(InputStream iStream) {
		fIStream = iStream;
		try {
			fFont = readThrowing();
		} catch (IOException e) {
			// Only an IOException closes the stream; EgfxException is unchecked and passes through
			// with the stream left open, and on success the stream is not closed here.
			try { iStream.close(); } catch (IOException e1) { }
			throw new EgfxException(EmbeddedGraphicsToolsMessages.getString("EFNTReader.error.reading") + e); //$NON-NLS-1$
		}
		// Index 0 is white and index 1 black, so set bits draw as black glyph pixels.
		PaletteData paletteData = new PaletteData( new RGB[] { new RGB(255,255,255), new RGB(0,0,0) });
		// Depth 1 with a scanline pad of 4 matches the stride computed in readThrowing.
		fFont.imageData = new ImageData(fGlyphWidth, fGlyphHeight, 1, paletteData, 4, fPixels);
		fFont.imageData.bytesPerLine= fGlyphBytesPerLine;
		return fFont;
	}
	
	/**
	 * Reads data from input stream and creates an instance of EFont from this data.
	 * In case of an error an exception is thrown and the input stream is open.
	 */
	private EFont readThrowing() throws IOException  {
		// One exception instance is built up front and thrown by every format check below.
		EgfxException exception= new EgfxException(EmbeddedGraphicsToolsMessages.getString("EFNTReader.error.invalid")); //$NON-NLS-1$
		fFont= new EFont();
		int val, len;
		
		val= readInt4();
		if (val != 0xc) throw exception;
		len= readInt4();
		if (val < 8) throw exception;
		readInt4();		// fMaxCharWidth
		readInt4();		// tMaxKern
		// Header values are divided by two on read; for example, a stored 24 gives 12.
		int fmStyle= readInt4() / 2;
		int glyphOffset= readInt4();
		int xTableOffset= readInt4();
		int leading= readInt4() / 2;
		int ascent= readInt4() / 2;
		int descent= readInt4() / 2;
		readInt4();		// fmWidthTable
		fFont.fStyle= fmStyle;
		// The length word comes before the name bytes.
		fFont.fName= readString(readInt4());
		fFont.fLeading= leading;
		fFont.fDescent= descent;
		// The stored ascent includes the leading, so the leading is subtracted: ascent 12 and
		// leading 2 give 10.
		fFont.fAscent= ascent-leading;
	
		skipTo(glyphOffset);
		val= readInt4();
		if (val != 10) throw exception;
		len= readInt4();
		if (val < 5) throw exception;
		int bmWidth= readInt4() / 2;	// bmWidth
		int bmHeight= readInt4() / 2;	// bmHeight
		int bmPlanes= readInt4() / 2;	// bmPlanes
		int bmPixels= readInt4();		// data
		int bmColor= readInt4();		// dataExtra
	
		// Only single-plane bitmaps are accepted, which matches the 1-bit ImageData built in
		// readFont.
		if (1 != bmPlanes) throw exception;

		fGlyphWidth= bmWidth;
		fGlyphHeight= bmHeight;
		// Rows pad to 32-bit words: a width of 50 gives (81/32)*4 = 8 bytes.
		fGlyphBytesPerLine=((bmWidth + 31)/32)*4;
	
		skipTo(bmPixels);
		val= readInt4();
		if (val != 7)  throw exception;
		val= readInt4();
	
		// The pixel array length must equal height times stride; for example, 16 rows of 8 bytes
		// need 128.
		if (val != bmHeight*fGlyphBytesPerLine) throw exception; 
		fPixels= readBytes(val);

		// Read color data
		skipTo(bmColor);
		// The color chunk has id 14 and length 1, followed by an array chunk whose bytes are read
		// only to advance the offset.
		val= readInt4();
		if (val != 14) throw exception;
		val= readInt4();
		if (val != 1)  throw exception;
		val= readInt4();	// tableColorOffset;
		val= readInt4();
		if (val != 7) throw exception;
		len= readInt4();
		readBytes(len);
		
		// The table chunk id picks the span layout: id 2 is a flat offset array covering
		// characters from 0, and id 22 points to a table of span chunks.
		skipTo(xTableOffset);
		val= readInt4();
		if (2 == val) {
			len= readInt4();
			if (len < 1) throw exception;
			int[] offsets= readInt4s(len);
			for (int i= 0; i < len; i++)
				offsets[i]= offsets[i] / 2;
			// The last glyph has no following offset, so it takes the rest of the bitmap: width
			// 200 and last offset 190 give 10.
			int lastWidth= fGlyphWidth-offsets[offsets.length-1];

			fFont.fSpans= new GlyphSpan[1];
			fFont.fSpans[0]= new GlyphSpan(0, offsets.length-1, 0,lastWidth,offsets);
		} else if (val == 22) {

			val= readInt4();
			if (val != 1) throw exception;
			int gspanTableOffset= readInt4();
			skipTo(gspanTableOffset);
			val= readInt4();
			if (val != 2) throw exception;
			len= readInt4();
			int[] gSpanOffsets= readInt4s(len);
			// Trailing zero offsets are dropped, so [40, 90, 0, 0] yields two spans.
			for (len= gSpanOffsets.length; len > 0 && gSpanOffsets[len-1] == 0; len--);
			fFont.fSpans= new GlyphSpan[len];
			for (int i= 0; i < fFont.fSpans.length; i++) {
				// Each span chunk must lie beyond the previous one, because skipTo cannot go back.
				skipTo(gSpanOffsets[i]);
				val= readInt4();
				if (val != 21) throw exception;
				// The chunk length minus the 8 bytes of the four 2-byte fields, halved, gives the
				// entry count: a length of 28 gives 10, which must equal lastChar-firstChar+1.
				len= (readInt4()-8)/2;
				int firstChar= readInt2();
				int lastChar= readInt2();
				if (len < 1 || len != lastChar-firstChar+1) throw exception;
				// Supplies the upper 16 bits shared by every offset in the span; see GlyphSpan.
				int common= readInt2();
				int lastWidth= readInt2();
				int[] spans= new int[len];
				for (int j= 0; j < spans.length; j++) {
					spans[j]= readInt2();
				}
				fFont.fSpans[i]= new GlyphSpan(firstChar,lastChar,common,lastWidth,spans);
			}
		} else
			throw exception;
	
		return fFont;
	}
	
	/**
	 * A little-endian 16-bit read whose result lies in 0 to 65535 and is never negative.
	 */
	private int readInt2() throws IOException {
		byte[] bytes= readBytes(2);
		return (bytes[0] & 0xff)     | 
		       (bytes[1]  << 8 & 0xff00);
	}

	/**
	 * A little-endian 32-bit read: the bytes 0x10 0x00 0x00 0x00 give 16.
	 */
	private int readInt4() throws IOException {
		byte[] bytes= readBytes(4);
		return (bytes[0] & 0xff)     | 
			   (bytes[1]  << 8 &  0xff00 )| 
			   (bytes[2] << 16 & 0xff0000 )| 
			   (bytes[3] << 24 & 0xff000000);
	}
	
	/**
	 * Rejects negative counts and counts whose byte size would overflow an int.
	 */
	private int[] readInt4s(int count) throws IOException {
		if (count < 0 || count > Integer.MAX_VALUE / 4)
			throw new IOException(EmbeddedGraphicsToolsMessages.getString("EFNTReader.error.invalid")); //$NON-NLS-1$
		byte[] bytes= readBytes(count * 4);
		int[] values= new int[count];
		for (int i= 0; i < count; i++) {
			int k= i * 4;
			values[i]= (bytes[k] & 0xff) |
				   (bytes[k+1] << 8 & 0xff00) |
				   (bytes[k+2] << 16 & 0xff0000) |
				   (bytes[k+3] << 24 & 0xff000000);
		}
		return values;
	}
	
	/**
	 * Each byte maps to the char with the same value, 0 to 255.
	 */
	private String readString(int len) throws IOException {
		byte[] bytes= readBytes(len);
		char[] chars= new char[len];
		for (int i= 0; i < len; i++)
			chars[i]= (char)(0xff & bytes[i]);
		return new String(chars);
	}
	
	private byte[] readBytes(int len) throws IOException {
		if (len < 0)
			throw new IOException(EmbeddedGraphicsToolsMessages.getString("EFNTReader.error.invalid")); //$NON-NLS-1$
		// Reads in chunks of at most 8192 bytes, so a large declared length needs the data to
		// arrive instead of being allocated up front. A short read loops, and end of stream throws
		// EOFException.
		int chunk= Math.min(len, 8192);
		ByteArrayOutputStream out= new ByteArrayOutputStream(chunk);
		byte[] buffer= new byte[chunk];
		int remaining= len;

		while (remaining > 0) {
			int read= fIStream.read(buffer, 0, Math.min(remaining, buffer.length));
			if (read < 0)
				throw new EOFException();
			out.write(buffer, 0, read);
			remaining-= read;
		}

		// The offset advances only after all len bytes have arrived.
		fCurrOffset+= len;
		return out.toByteArray();
	}

	
	private void skipTo(int offset) throws IOException {
		// Offsets are absolute from the stream start, and a target behind the current position
		// throws.
		if (fCurrOffset>offset)
			throw new java.io.IOException(EmbeddedGraphicsToolsMessages.getString("EFNTReader.error.direction")); //$NON-NLS-1$
		// read rather than skip: a stream may skip fewer bytes than asked, or none
		readBytes(offset-fCurrOffset);
	}
}
