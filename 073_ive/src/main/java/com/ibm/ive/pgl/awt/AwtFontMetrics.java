package com.ibm.ive.pgl.awt;

import com.ibm.ive.pgl.IFontMetrics;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

/**
 * Provides concrete <code>IFontMetrics</code> for AWT environments.
 * @see IFontMetrics
 * @see Font
 */
public class AwtFontMetrics implements IFontMetrics {
	private FontMetrics fontMetrics;
	private Font font;
	private int fontStyle;
	
	/**
	 * Create a <code>AwtFontMetrics</code> from a font name, style, and height.
	 * @param fontname <code>String</code> specifying a <code>Font</code> name.
	 * @param fontStyle <code>int</code> specifying the <code>Font</code> style
	 * @param fontsize <code>int</code> specifying the <code>Font</code> size.
	 * @see Font
	 */
	public AwtFontMetrics( String fontname, int fontStyle, int fontsize ) {
		// The requested style is kept as given rather than read back from the font.
		this.fontStyle=fontStyle;
		font=new Font( fontname, fontStyle, fontsize );
		// Metrics come from the default toolkit, not from a Graphics, so they need no output
		// device.
		fontMetrics=Toolkit.getDefaultToolkit().getFontMetrics( font );
	}
	
	/** 
	 * Create an <code>IFontMetrics</code> object based on an AWT <code>Font</code>.
	 * @param font <code>Font</code> object used to create an <code>AwtFontMetrics</code>
	 */
	public AwtFontMetrics( Font font ) {
		this.font=font;
		fontStyle=font.getStyle();
		fontMetrics=Toolkit.getDefaultToolkit().getFontMetrics( font );
	}
	
	/*
	 * @see IFontMetrics#getAscent()
	 */
	public int getAscent() {
		return fontMetrics.getAscent();
	}
	
	/*
	 * @see IFontMetrics#getDescent()
	 */
	public int getDescent() {
		return fontMetrics.getDescent();
	}
	 
	/*
	 * @see IFontMetrics#getHeight()
	 */
	 public int getHeight() {
	 	return fontMetrics.getHeight();
	 }
	
	/*
	 * @see IFontMetrics#getLeading()
	 */
	public int getLeading() {
		return fontMetrics.getLeading();
	}
	
	/*
	 * @see IFontMetrics#getPeer()
	 */
	public Object getPeer() {
		// Returns the font the metrics were built from; output devices cast this peer to Font in
		// primSetFont.
		return fontMetrics.getFont();
	}
	
	/*
	 * @see IFontMetrics#getPointSize()
	 */
	public int getPointSize() {
		// This is the size passed to the Font, which AWT treats as points.
		return fontMetrics.getFont().getSize();
	}
	
	/*
	 * @see IFontMetrics#getStyle()
	 */
	public int getStyle() {
		return fontStyle;
	}
	
	/* 
	 * @see IFontMetrics#getTrailing()
	 */
	public int getTrailing() {
		// AWT metrics have no trailing value, so this is always 0.
		return 0;
	}
	
	/*
	 * @see IFontMetrics#getWidth(char)
	 */
	 public final int getWidth( char c ) {
	 	return fontMetrics.charWidth( c );
	 }
	
	/** 
	 * @see IFontMetrics#getWidth(String, int, int)
	 */
	public int getWidth( String aString, int start, int count ) {
		// Copies only the requested slice, e.g. start 2 and count 3 measures characters 2 to 4; a
		// start or count out of range throws from getChars.
		char[] buf = new char[count];
		aString.getChars(start, start+count, buf, 0);
		return fontMetrics.charsWidth( buf, 0, count );	
	}

	/*
	 * @see IFontMetrics#getWidth(String)
	 */
	public int getWidth( String aString ) {
		return getWidth( aString, 0, aString.length() );
	}
	
	/*
	 * @see IFontMetrics#releaseResource()
	 */
	public void releaseResource() {}
}
