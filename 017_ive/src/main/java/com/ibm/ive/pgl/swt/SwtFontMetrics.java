/*
 * Wraps a font described by name, style bits and point size, building the SWT Font, a 1x1 scratch
 * image, its GC and the FontMetrics lazily and caching each. Point sizes are converted to SWT
 * heights through DisplayDPI, chosen once per JVM from the os.name property. releaseResource
 * disposes and clears all cached objects, after which the next measurement recreates them.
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

public class SwtFontMetrics implements IFontMetrics {

	private FontMetrics metrics;
	private Font font;
	private Image image;
	private GC gc;
	
	private int pointSize;
	private int fontStyle;
	private String fontName;
	
	private static int DisplayDPI;
    
	static {
		// QNX uses 72 DPI, other systems 96 DPI
		String osName = System.getProperty("os.name");
		if ("QNX".equals(osName))
			DisplayDPI = 72;
		else
			DisplayDPI = 96;
	}


	public SwtFontMetrics(String name, int style, int pointSize) {
		fontName = name;
		fontStyle = style;
		this.pointSize = pointSize;
		font = null;
		image = null;
		gc = null;
		metrics = null;
	}
	
	/**
	 * Converts the SWT height to a point size, for example height 9 at 96 DPI gives 9*96/72 = 12;
	 * the given font becomes the cached one and is disposed by releaseResource.
	 */
	public SwtFontMetrics(Font font) {
		FontData fontData = font.getFontData()[0];
		fontName = fontData.getName();
		fontStyle = getAWTFontStyle(fontData.getStyle());
		pointSize = getAWTFontSize(fontData.getHeight());
		this.font = font;
	}
	
	/**
	 * Determines the ascent of this Font.
	 * The ascent is the distance from the top of a character (ignoring
	 * accent marks) to the baseline.
	 */
	public int getAscent() {
		return getMetrics().getAscent();
	}

	public int getDescent() {
		return getMetrics().getDescent();
	}

	public int getHeight() {
		return getMetrics().getHeight();
	}

	public int getLeading() {
		return getMetrics().getLeading();
	}

	public Object getPeer() {
		return getFont();
	}

	public int getPointSize() {
		return pointSize;
	}

	public int getStyle() {
		return fontStyle;
	}

	public int getTrailing() {
		return 0;
	}

	public int getWidth(char aChar) {
		GC gc = getLocalGC();
		gc.setFont(getFont());
		return gc.getCharWidth(aChar);
	}
 
	public int getWidth(String text) {
		GC gc = getLocalGC();
		gc.setFont(getFont());
		Point point = gc.stringExtent(text);
		return point.x;
	}
	
	public int getWidth(String text, int start, int limit) {
		// limit is taken as a length: getWidth("abcdef", 1, 3) measures "bcd".
		return getWidth(text.substring(start, start + limit));
	}
	
	protected static int getSWTFontSize(int awtFontSize) {
		// Integer division truncates: at 96 DPI, size 12 gives 9, but 10 gives 720/96 = 7; at 72
		// DPI the value is unchanged.
		return awtFontSize * 72 / DisplayDPI;
	}

	protected static int getAWTFontSize(int swtFontSize) {
		return swtFontSize * DisplayDPI / 72;
	}

	// style bits: 0 plain, 1 bold, 2 italic
	protected static int getSWTFontStyle(int fontStyle) {
		if (fontStyle == 0)
			return SWT.NORMAL;
		else {
			int swtFontStyle = 0;
			// Bold is assigned first and italic or-ed in, so style 3 yields BOLD|ITALIC.
			if ((fontStyle & 1) > 0)
				swtFontStyle = SWT.BOLD;
			if ((fontStyle & 2) > 0)
				swtFontStyle |= SWT.ITALIC;
			return swtFontStyle;
		}
	}

	protected static int getAWTFontStyle(int fontStyle) {
		if (fontStyle == SWT.NORMAL)
			return 0;
		else {
			int awtFontStyle = 0;
			if ((fontStyle & SWT.BOLD) > 0)
				awtFontStyle = 1;
			if ((fontStyle & SWT.ITALIC) > 0)
				awtFontStyle |= 2;
			return awtFontStyle;
		}
	}

	/**
	 * dispose this instance (dispose gc, image, font)
	 */
	public void releaseResource() {
		// Disposes in font, GC, image order, and nulls every field so later getters rebuild rather
		// than use disposed objects.
		if (font != null)
			font.dispose();
		if (gc != null)
			gc.dispose();
		if (image != null)
			image.dispose();
		font = null;
		image = null;
		gc = null;
		metrics = null;
	}
	
	protected Font getFont() {
		if (font != null)
			return font;
		
		font = new Font(null, fontName, getSWTFontSize(pointSize), getSWTFontStyle(fontStyle));
		return font;
	}

	protected GC getLocalGC() {
		if (gc != null)
			return gc;
		
		// The 1x1 image exists only as a drawable so a GC can be created for measuring.
		image = new Image(null, 1, 1);
		gc = new GC(image);
		return gc;
	}

	protected FontMetrics getMetrics() {
		if (metrics != null)
			return metrics;
		
		// Cached after the first call, so it reflects the font current at that moment until
		// releaseResource clears it.
		GC gc = getLocalGC();
		gc.setFont(getFont());
		metrics = gc.getFontMetrics();
		
		return metrics;
	}


}
