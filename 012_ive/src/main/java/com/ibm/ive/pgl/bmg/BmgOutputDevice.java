package com.ibm.ive.pgl.bmg;

import com.ibm.ive.bmg.BmgColor;
import com.ibm.ive.bmg.BmgDisplay;
import com.ibm.ive.bmg.BmgFont;
import com.ibm.ive.bmg.BmgGC;
import com.ibm.ive.bmg.BmgImage;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IExtendedOutputDevice;
import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.Rectangle;
import com.ibm.ive.pgl.internal.AbstractOutputDevice;
import com.ibm.ive.util.extensions.CharacterExtension;

/**
 * Drawing calls take untranslated coordinates and subtract xTranslation and yTranslation before
 * reaching the GC; a colour of -1 means no colour.
 */
public class BmgOutputDevice extends AbstractOutputDevice implements IExtendedOutputDevice
{
	protected BmgGC gc;
	protected BmgDisplay gDisplay; // for creating images
	public static long TimeProfiling = 0;

public BmgOutputDevice(BmgDisplay display, BmgGC g) {
	this(display, g, null, null);
}

public BmgOutputDevice(BmgDisplay display, BmgGC g, IBitmap bitmap, IOutputDevice master)
{
	super(bitmap, master);
	gc = g;
	gDisplay = display;
}

/**
 * A device on g (of the default display) with the given translation.
 */
protected BmgOutputDevice(BmgGC g, int xTranslation, int yTranslation) {
	this(BmgDisplay.getDefaultDisplay(), g, null, null);
	this.xTranslation = xTranslation;
	this.yTranslation = yTranslation;
}

public void fillRect(int x, int y, int width, int height)
{
	// if there's no background, this method should do nothing
	if (bgColor == -1)
		return;

	// The GC colour is saved and restored so each call leaves the shared GC as it found it.
	BmgColor savColor = gc.getColor();
	gc.setColor(new BmgColor(bgColor));
	applyClipRect();
	Rectangle r = new Rectangle (x, y, width, height);
	// Only the visible part is filled; an empty intersection draws nothing.
	r = getClipRect().intersection(r); // clip the drawing
	if (r.width != 0 && r.height != 0)
		gc.fillRectangle(r.x - xTranslation, r.y - yTranslation, r.width, r.height);
	gc.setColor(savColor);
}


/**
 * @see IOutputDevice#drawBitmap(IBitmap, int, int)
 */
public void drawBitmap(IBitmap bm, int x, int y)
{
	applyClipRect();
	// A bitmap whose peer is not a BmgImage is silently skipped.
	try {
		gc.drawImage((BmgImage)bm.getPeer(), x - xTranslation, y - yTranslation);
	}
	catch (ClassCastException c) {}
}

public void drawHLine(int x, int x2, int y)
{
	// if there's no foreground, this method should do nothing
	if (fgColor == -1)
		return;

	applyClipRect();
	
	BmgColor savColor = gc.getColor();
	gc.setColor(new BmgColor(fgColor));

	// Endpoints are sorted so the rectangle width stays positive whichever way the line was given.
	int x1, x3;
	if (x <= x2){
		x1 = x;
		x3 = x2;
	} else {
		x1 = x2;
		x3 = x;
	}

	if (lineWidth == 1)
		gc.drawLine(x1 - xTranslation, y - yTranslation, x3 - xTranslation, y - yTranslation);
	else {
		// A thick line is a filled band lineWidth pixels tall below y; from x=2 to x2=5 it is 4
		// wide.
		Rectangle r = new Rectangle (x1, y, x3 - x1 + 1, lineWidth);
		r = getClipRect().intersection(r); // clip the drawing
		// Returning here leaves the foreground colour on the GC, since the restore below is
		// skipped.
		if (r.width == 0 || r.height == 0)
		    return;
		gc.fillRectangle(r.x - xTranslation, r.y - yTranslation, r.width, r.height);
	}
	gc.setColor(savColor);
}

public void drawVLine(int x, int y, int y2)
{
	// if there's no foreground, this method should do nothing
	if (fgColor == -1)
		return;

	applyClipRect();
	
	BmgColor savColor = gc.getColor();
	gc.setColor(new BmgColor(fgColor));

	int y1, y3;
	if (y <= y2){
		y1 = y;
		y3 = y2;
	} else {
		y1 = y2;
		y3 = y;
	}

	if (lineWidth == 1)
		gc.drawLine(x - xTranslation, y1 - yTranslation, x - xTranslation, y3 - yTranslation);
	else {
		// A thick vertical line is a band lineWidth pixels wide to the right of x.
		Rectangle r = new Rectangle (x, y1, lineWidth, y3 - y1 + 1);
		r = getClipRect().intersection(r); // clip the drawing
		if (r.width == 0 || r.height == 0)
		    return;
		gc.fillRectangle(r.x - xTranslation, r.y - yTranslation, r.width, r.height);
	}
	gc.setColor(savColor);
}



public void drawRect(int x, int y, int width, int height, int borderWidth)
{
	applyClipRect();

	BmgColor savColor = gc.getColor();
	// if there's a background, we want to fill the rectangle
	if (bgColor != -1)
	{
		gc.setColor(new BmgColor(bgColor));
		gc.fillRectangle(x - xTranslation, y - yTranslation, width, height);
	}
	// Borders wider than one pixel are built from lines by the inherited helper.
	if (fgColor != -1 && borderWidth >= 1)
	{
		if (borderWidth == 1) {
			gc.setColor(new BmgColor(fgColor));
			gc.drawRectangle(x - xTranslation, y - yTranslation, width, height);
		}
		else
			drawRectWithLines(x, y, width, height, borderWidth);
	}
	gc.setColor(savColor);
}

public void drawText(String text, int x, int y)
{
	// if there's no foreground, this method should do nothing
	if (fgColor == -1)
		return;

	applyClipRect();
	applyFont();
	BmgColor savColor = gc.getColor();
	gc.setColor(new BmgColor(fgColor));
	// The clip test uses the measured text box, so fully hidden text is skipped before drawing.
	Rectangle r = new Rectangle (x, y, getFont().getWidth(text), getFont().getHeight());
	r = getClipRect().intersection(r); // clip the drawing
	if (r.width == 0 || r.height == 0)
		return;
	gc.drawString(text, x - xTranslation, y - yTranslation);
	gc.setColor(savColor);
}

/**
 * @see IOutputDevice#drawText(String, int, int, int, int)
 */
public void drawText(
	String text,
	int originalXRect,
	int originalYRect,
	int width,
	int height)
{
	// if there's no foreground, this method should do nothing
	if (fgColor == -1)
		return;

	applyClipRect();
    applyFont();
	
	char c;
	String w;
	int x, y, ww, bi;
	BmgColor savColor = gc.getColor();
	gc.setColor(new BmgColor(fgColor));
	IFontMetrics font = getFont();
	int fHeight = font.getHeight();
	int xRect = x = originalXRect;
	int yRect = y = originalYRect;

	// maxX and maxY are one past the box's right and bottom edges.
	int maxX = x + width;
	int maxY = y + height;

	for (int i = 0; i < text.length();) {
		c = text.charAt(i);
		if (CharacterExtension.isWhitespace(c)) {
			// A whitespace run is consumed whole: line breaks reset x and go down one row, other
			// whitespace advances by a space width and wraps when past maxX.
			while (i < text.length()
				&& CharacterExtension.isWhitespace(text.charAt(i))) {
				c = text.charAt(i++);
				if (c == '\r' || c == '\n') {
					// new line
					x = xRect;
					y += fHeight;
				} else {
					// "classic" white space.
					x += font.getWidth(' ');
					if (x > maxX) {
						x = xRect;
						y += fHeight;
						// Wrapping on whitespace stops all drawing once the next row would pass
						// the bottom.
						if (y + fHeight > maxY) {
							return;
						}
					}
				}
			}
		} else {
			// extract the word
			bi = i;
			while (i < text.length()
				&& !CharacterExtension.isWhitespace(text.charAt(i))) {
				// get the next word
				i++;
			}
			w = text.substring(bi, i);
			// draw the word.
			ww = font.getWidth(w);
			// A word whose last pixel would pass maxX starts a new row.
			if ((x + ww -1) > maxX) {
				// The word doesn't fit: new line.
				x = xRect;
				y += fHeight;
			}

			// Check the bottom clipping
			if (y > maxY) {
				return; // no room on the bottom
			}
			// Still too wide: draw only the part that fits, the rest follows on the next pass
			if (x + ww -1 > maxX) {
				ww = 0;
				// Starting one before bi lets the pre-increment in the loop begin at the word's
				// first character.
				i = bi - 1;

				do {
					ww += font.getWidth(text.charAt(++i));
				} while (x + ww - 1 <= maxX);
				w = text.substring(bi, i);
				ww = font.getWidth(w);
			}
			gc.drawString(w, x - xTranslation, y - yTranslation);
			x+=ww;
		}
	}
	
	gc.setColor(savColor);
}


	private int rgb(BmgColor color)
	{
	  	if (color == null)
	  		return -1;
	  	// The colour's hash code is taken as its packed RGB value; null maps to -1, meaning no
	  	// colour.
	  	return color.hashCode();	
	}

/**
 * @see AbstractOutputDevice#primSetClipRect(int, int, int, int)
 */
protected void primSetClipRect(
	int xTranslated,
	int yTranslated,
	int width,
	int height)
{
	gc.setClipRectangle(xTranslated, yTranslated, width, height);
}

/**
 * @see AbstractOutputDevice#primSetFont(IFontMetrics)
 */
protected void primSetFont(IFontMetrics aFont)
{
	if (aFont != null) gc.setFont((BmgFont) aFont.getPeer()); 	
}

public Object getPeer() {
	return gc; 
}

public void dispose() {
	if (gc != null) {
		gc.dispose();
		gc = null;
	}	 
	super.dispose();
}

public void drawArc(
	int x,
	int y,
	int width,
	int height,
	int startAngle,
	int endAngle)
{
	// if there's no foreground, this method should do nothing
	if (fgColor == -1)
		return;

	applyClipRect();
	
	BmgColor savColor = gc.getColor();
	gc.setColor(new BmgColor(fgColor));
	// Arcs are grown one pixel on each side to match the other outlines.
	gc.drawArc(x - xTranslation - 1, y - yTranslation - 1, width + 1, height + 1, startAngle, endAngle);
	gc.setColor(savColor);
}

public void drawEllipse(
	int x,
	int y,
	int width,
	int height)
{
	// if there's no foreground, this method should do nothing
	if (fgColor == -1)
		return;

	applyClipRect();
	
	BmgColor savColor = gc.getColor();
	gc.setColor(new BmgColor(fgColor));
	// The GC takes width and height as the last pixel offset, so one is subtracted.
	gc.drawEllipse(x - xTranslation, y - yTranslation, width - 1, height - 1);
	gc.setColor(savColor);
}

/**
 * These single-pixel helpers neither check for a -1 colour nor apply the clip; callers do that.
 */
public void draw1Polygon(int[] xpoints, int[] ypoints, int npoints) {
	BmgColor savColor = gc.getColor();
	gc.setColor(new BmgColor(fgColor));
	// Copies keep the caller's arrays untranslated; only the first npoints entries are read.
	int[] xtpoints = new int[npoints];
	int[] ytpoints = new int[npoints];
	for (int i = 0; i < npoints; i++) {
		xtpoints[i] = xpoints[i] - xTranslation;
		ytpoints[i] = ypoints[i] - yTranslation;
	}
	gc.drawPolygon(xtpoints, ytpoints, npoints);
	gc.setColor(savColor);
}

public void draw1Polyline(int[] xpoints, int[] ypoints, int npoints) {
	BmgColor savColor = gc.getColor();
	gc.setColor(new BmgColor(fgColor));
	int[] xtpoints = new int[npoints];
	int[] ytpoints = new int[npoints];
	for (int i = 0; i < npoints; i++) {
		xtpoints[i] = xpoints[i] - xTranslation;
		ytpoints[i] = ypoints[i] - yTranslation;
	}
	gc.drawPolyline(xtpoints, ytpoints, npoints);
	gc.setColor(savColor);
}

public void draw1Line(int x, int y, int x2, int y2) {
	BmgColor savColor = gc.getColor();
	gc.setColor(new BmgColor(fgColor));
	gc.drawLine(x - xTranslation, y - yTranslation, x2 - xTranslation, y2 - yTranslation);
	gc.setColor(savColor);
}




public void drawRoundRectangle(
	int x,
	int y,
	int width,
	int height,
	int arcWidth,
	int arcHeight)
{
	// if there's no foreground, this method should do nothing
	if (fgColor == -1)
		return;

	applyClipRect();
	
	BmgColor savColor = gc.getColor();
	gc.setColor(new BmgColor(fgColor));
    
	gc.drawRoundRectangle(x - xTranslation, y - yTranslation, width - 1, height - 1, arcWidth, arcHeight);
	gc.setColor(savColor);
}






public void fillArc(
	int x,
	int y,
	int width,
	int height,
	int startAngle,
	int endAngle)
{
	// if there's no background, this method should do nothing
	if (bgColor == -1)
		return;

	applyClipRect();
	
	BmgColor savColor = gc.getColor();
	gc.setColor(new BmgColor(bgColor));
	// The fill is offset and enlarged by a pixel, two in height, so it meets the arc outline.
	gc.fillArc(x - xTranslation - 1, y - yTranslation - 1, width + 1, height + 2, startAngle, endAngle);
	gc.setColor(savColor);
}

public void fillEllipse(
	int x,
	int y,
	int width,
	int height)
{
	// if there's no background, this method should do nothing
	if (bgColor == -1)
		return;

	applyClipRect();
	
	BmgColor savColor = gc.getColor();
	gc.setColor(new BmgColor(bgColor));
	gc.fillEllipse(x - xTranslation, y - yTranslation, width - 1, height - 1);
	gc.setColor(savColor);
}

public void fillPolygon(int[] xpoints, int[] ypoints, int npoints) {
	// if there's no background, this method should do nothing
	if (bgColor == -1) return;
	applyClipRect();
	BmgColor savColor = gc.getColor();
	gc.setColor(new BmgColor(bgColor));
	int[] xtpoints = new int[npoints];
	int[] ytpoints = new int[npoints];
	for (int i = 0; i < npoints; i++) {
		xtpoints[i] = xpoints[i] - xTranslation;
		ytpoints[i] = ypoints[i] - yTranslation;
	}
	gc.fillPolygon(xtpoints, ytpoints, npoints);
	gc.setColor(savColor);
}


public void fillRoundRectangle(
	int x,
	int y,
	int width,
	int height,
	int arcWidth,
	int arcHeight)
{
	// if there's no background, this method should do nothing
	if (bgColor == -1)
		return;

	applyClipRect();
	
	BmgColor savColor = gc.getColor();
	gc.setColor(new BmgColor(bgColor));
	
	gc.fillRoundRectangle(x - xTranslation, y - yTranslation, width - 1, height - 1, arcWidth, arcHeight);
	gc.setColor(savColor);
};



// LINE PROPERTIES
protected IBitmap createBrush(int offset, int color) {
	// Rows are padded to a multiple of 4 bytes: offset 5 gives 8 bytes per row.
	int byteCount = (offset + 3) / 4 * 4 ; // bytes are DWORD (32 bits) aligned
	// The brush is a square offset by offset pixels on a zeroed buffer using the display palette.
	BmgImage image = new BmgImage(offset, offset, 260, byteCount, -1, gDisplay.getPalette(), new byte[byteCount * offset]);
	IBitmap mrsBitmap = new BmgBitmap(image);
	
	fillBitmap(mrsBitmap, color);
	return mrsBitmap;
}

protected void fillBitmap(IBitmap dest, int color) {
	// A separate GC for the target bitmap is used and disposed, leaving the device GC untouched.
	BmgGC gc = ((BmgImage) dest.getPeer()).getGC();
	gc.setColor(new BmgColor(color));
	gc.fillRectangle(0, 0, dest.getWidth(), dest.getHeight());
	gc.dispose();
}


protected void drawDot(int x, int y, boolean reverse, IBitmap imgBrush) {
	// With reverse set, x and y are swapped so one routine serves both line directions.
	if (reverse)
		gc.drawImage((BmgImage) imgBrush.getPeer(), y, x);
	else
		gc.drawImage((BmgImage) imgBrush.getPeer(), x, y);
}



}
