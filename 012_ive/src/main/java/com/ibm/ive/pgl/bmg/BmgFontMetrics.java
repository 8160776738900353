/*
 * Answers font measurement queries from a BmgFont, either resolved from a family, point size and
 * style or passed in directly. Each measurement is delegated to the held font, and the point size
 * is converted back from its pixel height. After releaseResource disposes the font and clears the
 * field, any further query throws NullPointerException.
 */
package com.ibm.ive.pgl.bmg;

import com.ibm.ive.bmg.BmgFont;
import com.ibm.ive.bmg.BmgFontManager;
import com.ibm.ive.pgl.IFontMetrics;

/**
 * Bmg font metrics.
 */
public class BmgFontMetrics implements IFontMetrics {
	
	/**
	 * Bmg font
	 */
	private BmgFont fFont;

	/**
	 * Constructor for BmgFontMetrics.
	 */
	public BmgFontMetrics(String family, int size, int style) {
		// Converts points to pixels at 0.75 points per pixel, rounding half up: size 12 gives
		// 16.5, truncated to 16 pixels.
		int pixelSize= (int) (size / 0.75 +0.5);
		fFont= BmgFontManager.getFontData(family, pixelSize, style).getFont(pixelSize);
		// Uses the default font when the font data has none at this pixel size.
		if (fFont == null) {
			fFont= BmgFontManager.getDefaultFont();
		}
	}
	
	/**
	 * Constructor for BmgFontMetrics.
	 */
	public BmgFontMetrics(BmgFont font) {
		fFont= font;
	}

	/**
	 * @see IFontMetrics#getAscent()
	 */
	public int getAscent() {
		return fFont.getAscent();
	}

	public int getDescent() {
		return fFont.getDescent();
	}

	public int getHeight() {
		return fFont.getHeight();
	}

	public int getLeading() {
		return fFont.getLeading();
	}

	public Object getPeer() {
		return fFont;
	}
	
	public int getPointSize() {
		// Reverses the constructor's conversion: a height of 16 gives 12.5, truncated to 12
		// points.
		return (int) (0.75 * getHeight() + 0.5);
	}

	public int getStyle() {
		return fFont.getStyle();
	}

	/**
	 * @see IFontMetrics#getTrailing()
	 */
	public int getTrailing() {
		return 0;
	}

	public int getWidth(char ch) {
		return fFont.getCharWidth(ch);
	}

	public int getWidth(String str) {
		return fFont.getCharsWidth(str.toCharArray());
	}
	
	public int getWidth(String str, int offset, int length)
	{
		char[] chars = new char[length];
		// Throws IndexOutOfBoundsException unless offset and offset+length lie within str.
		str.getChars(offset, offset+length, chars, 0);
		return getWidth(new String(chars));
	}

	/**
	 * @see IFontMetrics#releaseResource()
	 */
	public void releaseResource() {
		fFont.dispose();
		fFont= null;
	}
}
