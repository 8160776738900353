/*
 * Measures text for a named font with SWT while keeping size and style in the AWT-style units the
 * rest of the library uses. The SWT Font, a 1 by 1 scratch Image and the FontMetrics are each
 * built lazily on first need and cached, and every measurement uses a GC over the scratch image
 * with the font set. releaseResource disposes the font and image and clears all three caches, so
 * later calls rebuild them. Sizes convert between points and pixels through a display DPI fixed
 * when the class loads.
 */
package com.ibm.ive.pgl.swt;

import com.ibm.ive.pgl.IFontMetrics;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

/**
 * Font metrics implementation for SWT
 */
public class SwtFontMetrics implements IFontMetrics {

	private Font fFont;
	private FontMetrics fMetrics;
	private Image fImage;

	private int fFontStyle;
	private int fPointSize;
	private String fName;
	/**
	 * 72 on QNX, 96 elsewhere; it scales both size conversions below.
	 */
	private static int DisplayDPI;
	static {
		if ("QNX".equals(System.getProperty("os.name"))) {
			DisplayDPI = 72;
		} else {
			DisplayDPI = 96;
		}
	}

	/**
	 * Nothing is allocated here; font and image wait for the first measurement.
	 */
	public SwtFontMetrics(String name, int style, int pointSize) {
		fName = name;
		fFontStyle = style;
		fPointSize = pointSize;
		fFont = null;
		fImage = null;
		fMetrics = null;
	}

	/**
	 * Only the first FontData entry is read; its size and style are converted to AWT units, and
	 * the given font becomes the cached one.
	 */
	public SwtFontMetrics(Font font) {
		FontData fontData = font.getFontData()[0];
		fName = fontData.getName();
		fFontStyle = getAWTFontStyle(fontData.getStyle());
		fPointSize = getAWTFontSize(fontData.getHeight());
		fFont = font;
	}

	/**
	 * @see com.ibm.ive.pgl.IFontMetrics#getAscent()
	 */
	public int getAscent() {
		return getMetrics().getAscent();

	}

	/**
	 * @see com.ibm.ive.pgl.IFontMetrics#getDescent()
	 */
	public int getDescent() {
		return getMetrics().getDescent();

	}

	/**
	 * @see com.ibm.ive.pgl.IFontMetrics#getHeight()
	 */
	public int getHeight() {
		return getMetrics().getHeight();
	}

	/**
	 * @see com.ibm.ive.pgl.IFontMetrics#getLeading()
	 */
	public int getLeading() {
		return getMetrics().getLeading();
	}

	/**
	 * @see com.ibm.ive.pgl.IFontMetrics#getPeer()
	 */
	public Object getPeer() {
		return getFont();
	}

	/**
	 * @see com.ibm.ive.pgl.IFontMetrics#getPointSize()
	 */
	public int getPointSize() {
		return fPointSize;
	}

	/**
	 * @see com.ibm.ive.pgl.IFontMetrics#getStyle()
	 */
	public int getStyle() {
		return fFontStyle;
	}

	/**
	 * @see com.ibm.ive.pgl.IFontMetrics#getTrailing()
	 */
	public int getTrailing() {
		return 0;
	}

	/**
	 * @see com.ibm.ive.pgl.IFontMetrics#getWidth(char)
	 */
	public int getWidth(char c) {
		// A new GC per call, disposed before returning, while the font and image stay cached.
		GC gc = new GC(getImage());
		gc.setFont(getFont());
		int res = gc.getCharWidth(c);
		gc.dispose();
		return res;
	}

	/**
	 * @see com.ibm.ive.pgl.IFontMetrics#getWidth(java.lang.String)
	 */
	public int getWidth(String s) {
		GC gc = new GC(getImage());
		gc.setFont(getFont());
		Point size = gc.stringExtent(s);
		gc.dispose();
		return size.x;
	}

	/**
	 * @see com.ibm.ive.pgl.IFontMetrics#getWidth(java.lang.String, int, int)
	 */
	public int getWidth(String s, int start, int len) {
		// substring throws if start or start + len falls outside the string.
		return getWidth(s.substring(start, start + len));
	}

	protected static int getSWTFontSize(int awtFontSize) {
		// Integer division truncates: at 96 DPI, 12 gives 9 and 13 also gives 9 (936 / 96 = 9.75).
		return (awtFontSize * 72) / DisplayDPI;
	}

	protected static int getAWTFontSize(int swtFontSize) {
		// At 96 DPI, 9 gives 12; at 72 DPI both conversions return their input.
		return (swtFontSize * DisplayDPI) / 72;
	}

	/* AWT style bits: 0 plain, 1 bold, 2 italic */
	protected static int getSWTFontStyle(int awtFontStyle) {
		if (awtFontStyle == 0)
			return SWT.NORMAL;
		// Bold is assigned and italic ORed in, so AWT style 3 maps to SWT.BOLD | SWT.ITALIC.
		int ret = SWT.NORMAL;
		if ((awtFontStyle & 1) > 0) {
			ret = SWT.BOLD;
		}
		if ((awtFontStyle & 2) > 0) {
			ret |= SWT.ITALIC;
		}
		return ret;
	}

	protected static int getAWTFontStyle(int swtFontStyle) {
		if (swtFontStyle == 0)
			return 0;
		int ret = 0;
		// Any other SWT bits are dropped; only bold and italic map, to 1 and 2.
		if ((swtFontStyle & SWT.BOLD) > 0) {
			ret = 1;
		}
		if ((swtFontStyle & SWT.ITALIC) > 0) {
			ret |= 2;
		}
		return ret;
	}

	public void releaseResource() {
		if (fFont != null)
			fFont.dispose();
		if (fImage != null)
			fImage.dispose();
		// Fields are cleared even if never built, so later getters rebuild from name, size and
		// style.
		fFont = null;
		fImage = null;
		fMetrics = null;
	}

	protected Font getFont() {
		if (fFont != null)
			return fFont;
		fFont = new Font(Display.getDefault(), fName, getSWTFontSize(fPointSize), getSWTFontStyle(fFontStyle));
		return fFont;
	}

	protected Image getImage() {
		if (fImage != null)
			return fImage;
		fImage = new Image(Display.getDefault(), 1, 1);
		return fImage;
	}

	protected FontMetrics getMetrics() {
		if (fMetrics != null)
			return fMetrics;
		GC gc = new GC(getImage());
		gc.setFont(getFont());
		// Cached after the first read and reused until releaseResource clears it.
		fMetrics = gc.getFontMetrics();
		gc.dispose();
		return fMetrics;

	}

}
