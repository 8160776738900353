package com.ibm.ive.egfx.tools.ui.font.builder;

import com.ibm.ive.egfx.io.LEDataOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

/**
 * Builds an embedded font (.efnt) from a system font: the glyphs of the given unicode ranges
 * are drawn side by side into a one bit glyph strip, and each range becomes a glyph span
 * (first and last character, the x offset of each glyph in the strip). The layout is the one
 * EFNTReader reads: font header, glyph form, its pixels, its two color palette, the glyph span
 * table. Must run in the display's thread.
 */
public class EFontBuilder {

	OutputStream out;

	public EFontBuilder(OutputStream out) {
		this.out = out;
	}

	/**
	 * Builds the font and writes it to the stream given at construction.
	 * @param font the system font
	 * @param internalName the name stored in the font
	 * @param unicodePts the ranges {from, to} of characters to take
	 * @param monitor told after each glyph
	 * @return the bytes of the font
	 */
	public byte[] run(Font font, String internalName, int[][] unicodePts, IFontMonitor monitor) {
		if (unicodePts == null || unicodePts.length == 0)
			throw new EFontBuilderException("No characters"); //$NON-NLS-1$
		int count = 0;
		for (int i = 0; i < unicodePts.length; i++) {
			// Ranges must lie within 0..0xFFFF with from <= to, because characters are cast to
			// char and written as shorts. Overlapping ranges are not rejected, and their glyphs
			// are counted twice.
			if (unicodePts[i][0] < 0 || unicodePts[i][1] > 0xFFFF || unicodePts[i][1] < unicodePts[i][0])
				throw new EFontBuilderException("Invalid character range " + unicodePts[i][0] + ".." + unicodePts[i][1]); //$NON-NLS-1$ //$NON-NLS-2$
			// For example, {32, 126} adds 95 glyphs.
			count += unicodePts[i][1] - unicodePts[i][0] + 1;
		}
		GC gc = new GC(font.getDevice());
		int[] widths = new int[count];
		int ascent, descent, leading, height;
		int total = 0;
		try {
			gc.setFont(font);
			FontMetrics metrics = gc.getFontMetrics();
			ascent = metrics.getAscent();
			descent = metrics.getDescent();
			leading = metrics.getLeading();
			height = metrics.getHeight();
			int k = 0;
			for (int i = 0; i < unicodePts.length; i++)
				for (int c = unicodePts[i][0]; c <= unicodePts[i][1]; c++) {
					// Negative advance widths count as 0, so glyph offsets never go backwards.
					widths[k] = Math.max(gc.getAdvanceWidth((char) c), 0);
					total += widths[k++];
				}
		} finally {
			gc.dispose();
		}
		// Glyph offsets are written as 16-bit shorts, so the whole strip must be at most 0xFFFF
		// pixels wide.
		if (total > 0xFFFF)
			throw new EFontBuilderException("The glyphs are too wide for one font: " + total); //$NON-NLS-1$
		// At least 1 pixel wide, since SWT rejects a zero-width Image.
		int stripWidth = Math.max(total, 1);
		Image image = new Image(font.getDevice(), stripWidth, height);
		ImageData data;
		try {
			gc = new GC(image);
			try {
				// Glyphs are drawn black on white with a transparent background, so only ink
				// darkens pixels.
				gc.setBackground(font.getDevice().getSystemColor(SWT.COLOR_WHITE));
				gc.setForeground(font.getDevice().getSystemColor(SWT.COLOR_BLACK));
				gc.fillRectangle(0, 0, stripWidth, height);
				gc.setFont(font);
				int x = 0, k = 0;
				for (int i = 0; i < unicodePts.length; i++)
					for (int c = unicodePts[i][0]; c <= unicodePts[i][1]; c++) {
						gc.drawString(String.valueOf((char) c), x, 0, true);
						x += widths[k++];
						if (monitor != null)
							monitor.glyphDone();
					}
			} finally {
				gc.dispose();
			}
			// The pixels are copied out before the image is disposed.
			data = image.getImageData();
		} finally {
			image.dispose();
		}
		// Rows are padded to 32 bits: a width of 100 gives ((100 + 31) / 32) * 4 = 16 bytes per
		// line.
		int bytesPerLine = ((stripWidth + 31) / 32) * 4;
		byte[] pixels = new byte[bytesPerLine * height];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < stripWidth; x++) {
				// Only the red channel is tested. Ink sets a bit, most significant bit first: x =
				// 10 sets 0x20 in byte 1 of the row.
				int rgb = data.palette.getRGB(data.getPixel(x, y)).red; // ink is black
				if (rgb < 128)
					pixels[y * bytesPerLine + x / 8] |= (byte) (0x80 >> (x % 8));
			}
		int maxWidth = 0;
		for (int i = 0; i < widths.length; i++)
			maxWidth = Math.max(maxWidth, widths[i]);
		// The style comes from the first FontData; a font with none counts as normal.
		int style = font.getFontData().length > 0 ? font.getFontData()[0].getStyle() : SWT.NORMAL;
		try {
			// The ascent stored in the font includes the leading.
			byte[] bytes = encode(internalName, styleOf(style), ascent + leading, descent, leading, maxWidth,
					stripWidth, height, bytesPerLine, pixels, unicodePts, widths);
			// The bytes go to out and are also returned; out is not closed here.
			out.write(bytes);
			return bytes;
		} catch (IOException e) {
			throw new EFontBuilderException(e.getMessage());
		}
	}

	static int styleOf(int swtStyle) {
		// Only the bold and italic bits are kept.
		return swtStyle & (SWT.BOLD | SWT.ITALIC);
	}

	static byte[] encode(String name, int style, int ascent, int descent, int leading, int maxWidth,
			int width, int height, int bytesPerLine, byte[] pixels, int[][] ranges, int[] widths) throws IOException {
		int nameLen = name.length();
		// The header is 12 ints plus the name padded to 4 bytes: a 5-character name gives 48 + 8 =
		// 56.
		int header = 4 * 12 + ((nameLen + 3) / 4) * 4;
		int glyphOffset = header;
		int pixelsOffset = glyphOffset + 4 * 7;
		// The pixel block is a two-int head followed by the pixels. The pixel length is a multiple
		// of 4, so the following records stay aligned.
		int colorOffset = pixelsOffset + 8 + pixels.length;
		// The palette record is 5 ints plus two 4-byte colors.
		int xTableOffset = colorOffset + 4 * 5 + 8;
		int spanTableOffset = xTableOffset + 12;
		// The span table's head is two ints, followed by one offset per range.
		int firstSpan = spanTableOffset + 8 + 4 * ranges.length;

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		LEDataOutputStream o = new LEDataOutputStream(bytes);
		// font
		o.writeInt(0xc);
		// A 5-character name gives 11 + 2 = 13.
		o.writeInt(11 + (nameLen + 3) / 4);
		o.writeInt(maxWidth);
		o.writeInt(0); // max kern
		// Style, leading, ascent, descent, width, height and depth are all written doubled here.
		o.writeInt(style * 2);
		o.writeInt(glyphOffset);
		o.writeInt(xTableOffset);
		o.writeInt(leading * 2);
		o.writeInt(ascent * 2);
		o.writeInt(descent * 2);
		o.writeInt(0); // width table
		o.writeInt(nameLen);
		for (int i = 0; i < nameLen; i++)
			o.write(name.charAt(i) & 0xFF);
		// The name is padded with zero bytes to a multiple of 4: 5 characters get 3 zeros.
		for (int i = nameLen; i % 4 != 0; i++)
			o.write(0);
		// glyph form
		o.writeInt(10);
		o.writeInt(5);
		o.writeInt(width * 2);
		o.writeInt(height * 2);
		o.writeInt(1 * 2);
		o.writeInt(pixelsOffset);
		o.writeInt(colorOffset);
		o.writeInt(7);
		o.writeInt(pixels.length);
		o.write(pixels, 0, pixels.length);
		// palette: white, black (b, g, r, alpha)
		o.writeInt(14);
		o.writeInt(1);
		// Points 12 bytes into this record, at the int that follows this one.
		o.writeInt(colorOffset + 12);
		o.writeInt(7);
		o.writeInt(8);
		// Index 0 is white and index 1 is black, matching a set pixel bit for ink.
		o.writeInt(0x00FFFFFF);
		o.writeInt(0x00000000);
		// glyph span table
		o.writeInt(22);
		o.writeInt(1);
		o.writeInt(spanTableOffset);
		o.writeInt(2);
		o.writeInt(ranges.length);
		int offset = firstSpan;
		for (int i = 0; i < ranges.length; i++) {
			o.writeInt(offset);
			// Each span is 8 + 8 bytes plus 2 per glyph, rounded up to 4: 95 glyphs give 16 + 190
			// = 206, rounded to 208.
			offset += 8 + 8 + 2 * (ranges[i][1] - ranges[i][0] + 1);
			offset = (offset + 3) / 4 * 4;
		}
		int x = 0, k = 0;
		for (int i = 0; i < ranges.length; i++) {
			int len = ranges[i][1] - ranges[i][0] + 1;
			o.writeInt(21);
			// 95 glyphs give 198; the padding short is not counted.
			o.writeInt(len * 2 + 8);
			o.writeShort(ranges[i][0]);
			o.writeShort(ranges[i][1]);
			o.writeShort(0); // common high prefix of the offsets
			// The width of the last glyph in the range.
			o.writeShort(widths[k + len - 1]);
			for (int j = 0; j < len; j++) {
				// x runs on across ranges, so offsets are absolute positions in the strip, not
				// relative to their range.
				o.writeShort(x);
				x += widths[k++];
			}
			// An odd glyph count gets a padding short, matching the rounding of the span offsets
			// above.
			if (len % 2 != 0)
				o.writeShort(0);
		}
		// Closing flushes everything into the byte array.
		o.close();
		return bytes.toByteArray();
	}
}
