/*
 * Draws a string onto a destination bitmap by handing the work to a native routine, reusing the
 * BitBlt fields for destination, rule, origin and clip. The font supplies the source glyph bitmap
 * and its height, and the foreground and background colours build a two-colour pixel transform for
 * destinations deeper than one bit. Callers set the font, colours and destination origin before
 * display; display then creates a transform if none is set, draws, and releases the transform.
 */
package com.ibm.ive.egfx;

class CharacterScanner extends BitBlt {
	protected BitmapFont font;
	protected Color foregroundColor = Color.black;
	protected Color backgroundColor = Color.white;

	static {
		Display.loadNatives();
	}


public CharacterScanner() {
}

public CharacterScanner(
		Bitmap destination, 
		Bitmap source, 
		Bitmap halftone, 
		int rule,
		int dest_x,
		int dest_y, 
		int source_x,
		int source_y,
		int e_width, 
		int e_height,
		int clip_x, 
		int clip_y, 
		int clip_width, 
		int clip_height) {
	super(destination,source,halftone,rule,dest_x,dest_y,source_x,source_y,e_width,e_height,clip_x,clip_y,clip_width,clip_height);		
}

public CharacterScanner(
		Bitmap destination, 
		Bitmap source, 
		Bitmap halftone, 
		int rule, 
		Point destOrigin, 
		Point sourceOrigin, 
		Point extent, 
		Rectangle clipRect) {
	super(destination,source,halftone,rule,destOrigin,sourceOrigin,extent,clipRect);
}



public void display(String aString) {
	// The transform is built just before drawing, so the colours set after construction are the
	// ones used.
	updatePixelTransform();
	primDisplay(aString);
	
	EGPixelTransform xform = (EGPixelTransform)getPixxform();
	
	// Clearing then releasing the transform makes the next display build a new one from the
	// colours current at that time.
	if (xform != null) {
		setPixxform(null);
		xform.release();
	}
}

public Color getBackgroundColor() {
	return backgroundColor;
}

public BitmapFont getFont() {
	return font;
}

public Color getForegroundColor() {
	return foregroundColor;
}

protected native void primDisplay(String string);

public void setBackgroundColor(Color newValue) {
	this.backgroundColor = newValue;
}
public void setFont(BitmapFont newValue) {
	this.font = newValue;
	// The glyph bitmap replaces the source, and its height replaces the blit height; the width
	// stays as set by the constructor.
	setSourceForm(newValue.getGlyphs());
	setHeight(newValue.getGlyphs().getHeight());
}

public void setFont(Font newValue) {
	// A Font that is not a BitmapFont is ignored, leaving the previous font and source untouched.
	if (newValue instanceof BitmapFont) {
		setFont((BitmapFont)newValue);
	}		
}

public void setForegroundColor(Color newValue) {
	this.foregroundColor = newValue;
}
public void updatePixelTransform() {
	// Skipped for one-bit destinations and when a transform is already set, so a transform
	// installed by the caller is kept and later released by display.
	if (getDestForm().getDepth() != 1 && getPixxform() == null) {
	Color[] colors = { 
				getBackgroundColor(), 
				getForegroundColor() };
	        
	EGIndexedPalette fromPalette = new EGIndexedPalette(colors);	        
	EGPixelTransform xform = new EGPixelTransform(
		fromPalette,
		getDestForm().getPalette());
	// The source palette is released once the transform has been built from it; only the transform
	// stays attached to the scanner.
	fromPalette.release();	                
	setPixxform(xform);
	}
}
}
