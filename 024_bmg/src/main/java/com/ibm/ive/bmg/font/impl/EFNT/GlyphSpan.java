/*
 * Maps a contiguous character range to glyph column offsets and widths. Each width is the gap to
 * the next offset, the last character takes the supplied width, and every offset carries the
 * shared prefix shifted left 16 bits. For offsets 0, 5, 12 and last width 7, the widths are 5, 7,
 * 7.
 */
package com.ibm.ive.bmg.font.impl.EFNT;

class GlyphSpan {
	int fFirstChar;
	int fLastChar;
	int[] fWidths;
	int[] fOffsets;
	
	GlyphSpan(
		int firstChar, 
		int lastChar, 
		int commonHighPrefix, 
		int lastWidth,
		int[] span
	) {


		if (span.length == 0 || span.length != lastChar - firstChar + 1)
			throw new IllegalArgumentException();

		int positionPrefix = commonHighPrefix << 16;

		fFirstChar = firstChar;
		fLastChar = lastChar;

		fWidths = new int[span.length];
		fOffsets = new int[span.length];

		for (int i = 0; i < span.length; i++) {
			fOffsets[i] = positionPrefix | span[i];
			if (i != 0)
				fWidths[i - 1] = span[i] - span[i - 1];
		}

		// last character doesn't get a width, so use the value given.
		fWidths[fWidths.length - 1] = lastWidth;
	}

	boolean coversChar(int character) {
		if (character >= fFirstChar && character <= fLastChar)
			return true;

		return false;
	}

	/**
	 * Does no range check; callers test coversChar first, as the font does.
	 */
	int getCharacterWidth(int character) {
		return fWidths[character - fFirstChar];
	}

	int getCharacterOffset(int character) {
		return fOffsets[character - fFirstChar];
	}
}
