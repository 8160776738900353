/*
 * Draws text from one one-bit image that holds all glyphs side by side, with GlyphSpan entries
 * giving each character's column offset and width in that image. EFNTReader fills the fields
 * directly. render copies each glyph into a temporary one-bit image, sets its foreground to the GC
 * colour and draws it in one call.
 */
package com.ibm.ive.bmg.font.impl.EFNT;

import com.ibm.ive.bmg.BmgFont;
import com.ibm.ive.bmg.BmgFontData;
import com.ibm.ive.bmg.BmgGC;
import com.ibm.ive.bmg.BmgImage;
import com.ibm.ive.bmg.BmgPalette;

class BmgFont_EFNT extends BmgFont {
	String fName;

	int fLeading;
	int fAscent;
	int fDescent;
	int fStyle;

	BmgImage fImage;

	GlyphSpan[] fSpans;

	BmgFont_EFNT(BmgFontData data) {
		super(data);
	}

	public void dispose() {
		// nothing to do; the glyph image is disposed by the factory
	}

	/**
	 * Searches the spans in order; the first span whose range holds the character wins, and null
	 * means the font has no glyph for it.
	 */
	private GlyphSpan findSpan(int character) {
		for (int i = 0; i < fSpans.length; i++) {
			if (fSpans[i].coversChar(character))
				return fSpans[i];
		}

		return null;
	}

	public String getName() {
		return fName;
	}

	public int getDescent() {
		return fDescent;
	}

	public int getLeading() {
		return fLeading;
	}

	public int getAscent() {
		return fAscent;
	}

	public int getCharWidth(char c) {
		GlyphSpan span = findSpan(c);
		if (span == null)
			return 0;

		return span.getCharacterWidth(c);
	}

	public boolean isDisposed() {
		return fImage.isDisposed();
	}

	protected synchronized int render(
		BmgGC gc,
		BmgImage screenImage,
		char[] chars,
		int x,
		int y) {

		int imageHeight = fImage.getHeight();
		// Clips on the right: with a clip rectangle at x 10 and width 100 and text drawn at x 80,
		// at most 30 columns are kept.
		int imageWidth =
			Math.min(
				getCharsWidth(chars),
				// Clip image to right by making it not wider than clip rect
				gc.getClipRectangle().x + gc.getClipRectangle().width - x);

		if (imageWidth <= 0)
			return 0;

		if (imageHeight == 0)
			return 0;

		// 1 bit per pixel plus pad to even byte boundary
		int tmpBpl = (imageWidth + 7) / 8;

		int bg = fImage.getPalette().getRGB(0);
		int fg = fImage.getPalette().getRGB(1);
		BmgPalette tmpPalette = new BmgPalette(new int[] { bg, fg });

		BmgImage tmpImage =
			new BmgImage(imageWidth,
				imageHeight,
				BmgImage.IMAGE_TYPE_PALETTE_1,
				tmpBpl,
				0,
				tmpPalette,
				new byte[imageHeight * tmpBpl]);
		BmgGC tmpGC = tmpImage.getGC();

		GlyphSpan span = null;
		int tmpX = 0;
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];

			// The last span found is reused while characters stay inside its range, so a run from
			// one range skips the search; characters with no span add nothing.
			if (span == null) {
				span = findSpan(c);
				if (span == null)
					continue;
			} else if (!span.coversChar(c)) {
				span = findSpan(c);
				if (span == null)
					continue;
			}

			int gOffset = span.getCharacterOffset(c);
			int gWidth = span.getCharacterWidth(c);
			tmpGC.drawImage(fImage, tmpX, 0, gOffset, 0, gWidth, imageHeight);
			tmpX += gWidth;
		}

		// Foreground takes the GC color, background entry is 0
		fg = gc.getColor().getRGB();
		tmpPalette = new BmgPalette(new int[] { 0, fg });
		tmpImage.setPalette(tmpPalette);
		gc.drawImage(tmpImage, x, y);

		// The temporary GC and image are created for this call alone and released before it
		// returns.
		tmpGC.dispose();
		tmpImage.dispose();

		return 0;
	}

	public int getStyle() {
		return fStyle;
	}

}
