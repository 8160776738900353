package com.ibm.ive.pgl.internal;

import com.ibm.ive.pgl.Color;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IDoubleBufferOutputDevice;
import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.MLRF;
import com.ibm.ive.pgl.Rectangle;
import com.ibm.ive.pgl.TranslationArea;
import com.ibm.ive.util.extensions.CharacterExtension;

/**
 * Output device that draws into an optional buffer bitmap and can blit it to a display device.
 * Font and clip changes are only recorded and reach the port device when applyFont() or
 * applyClipRect() runs.
 */
public abstract class AbstractOutputDevice implements IDoubleBufferOutputDevice {
	
	protected int xTranslation = 0;	// translation, always relative to the current OutputDevice
	protected int yTranslation = 0;
	private Rectangle clipRect;	// clipping rectangle, always relative to the current OutputDevice
	private boolean clipRectHasChanged = true;	// the clip rectangle has changed since it was last applied
	private IFontMetrics currentFont = null;	// the current Font
	private boolean fontHasChanged = true;	// the font has changed since it was last applied
	private boolean editMode = false;	// flag denoting if we are in edit mode
	private int editModeColor = -1;	// color to be used when editing strings
	protected int fgColor = -1;	// the current foreground color
	protected int bgColor = -1;	// the current background color
	protected int lineWidth = 1;	// Line width for drawing lines (only used when greater than zero)
	private IBitmap buffer;	// Bitmap used as double buffering memory
	private IOutputDevice display; //The OutputDevice the buffer is blitted to
	/**
	 * The brush cache is static, so all devices share it. Slot i holds the brush for line width
	 * i+2; with the default of 10, widths 2 to 11 are cached.
	 */
	private static int MaxBrushSize = MLRF.getIntProperty("com.ibm.ive.pgl.internal.AbstractOutputDevice.MaxBrushSize",10);
	private static IBitmap[] Brushes = new IBitmap[MaxBrushSize];
	private static int[] BrushColors = new int[MaxBrushSize];

protected AbstractOutputDevice(IBitmap buffer, IOutputDevice display) {
	super();
	clipRect = new Rectangle();
	this.buffer = buffer;
	this.display = display;
}

/**
 * Sets the output <code>Rectangle</code> area, as defined in a TranslationArea
 */
public void setTranslationArea(TranslationArea tArea) {
	// The translation is copied before the clip is set so that later applyClipRect() calls convert
	// the area with the new offsets.
	this.xTranslation = tArea.xTranslation;
	this.yTranslation = tArea.yTranslation;
	setClipRect(tArea.getArea());
	if (display != null) display.setTranslationArea(tArea);
}

//========================================================================

/*
 * Subtracts the given offsets from the translation and moves the clipping area back accordingly.
 */
public void removeTranslation(int xOffset, int yOffset) {
	// The clip moves by the same offset as the translation, so the device-relative clip stays the
	// same. For example, clip x 50 with translation 20 becomes 40 and 10, and both give device x
	// 30.
	xTranslation -= xOffset;
	yTranslation -= yOffset;
	if (clipRect != null)
		setClipRect(clipRect.x - xOffset, clipRect.y - yOffset, clipRect.width, clipRect.height);
}

//========================================================================

/*
 * Adds the given offsets to the translation and moves the clipping area accordingly.
 */
public void addTranslation(int xOffset, int yOffset) {
	xTranslation += xOffset;
	yTranslation += yOffset;
	if (clipRect != null)
		setClipRect(clipRect.x + xOffset, clipRect.y + yOffset, clipRect.width, clipRect.height);
}

//========================================================================

/**
 * Gets the font for this <code>AbstractOutputDevice</code>
 */
public final IFontMetrics getFont() {
	return currentFont;
}

//========================================================================

/**
 * Sets the font for this <code>AbstractOutputDevice</code>
 * <p>Hint: Don't forget to call the method <code>applyFont()</code> before any drawing command.
 */
public final void setFont(IFontMetrics font) {
	currentFont = font;
	fontHasChanged = true;
}

//========================================================================

/**
 * Apply the current font on the current port device.
 * <p>Hint: Don't forget to call this method before any drawing command.
 */
protected void applyFont() {
	// primSetFont is called only when the font changed since the last apply, so repeated drawing
	// calls do not reset the port font.
	if (fontHasChanged) {
		primSetFont(currentFont);
		fontHasChanged = false;
	}
}

//========================================================================

/**
 * Primitive set font
 */
protected abstract void primSetFont(IFontMetrics font);

//========================================================================

/**
 * Draw text in the specified area. The method <code>applyFont()</code> doesn't need
 * to be called as the <code>applyFont()</code> is managed properly by this method.
 */
public void drawText(String st, int xRect, int yRect, int width, int height) {
	// Wraps text word by word inside the rectangle. CR and LF start a new line, so "\r\n" advances
	// two lines. Drawing stops once the next line would fall below the bottom.
	applyFont();
	
	IFontMetrics fm = getFont();
	int fHeight = fm.getHeight();
	int left = xRect;
	int x = xRect;
	int right = x + width;
	int y = yRect;
	int bottom = y + height;
	int position = 0;
	while (position < st.length()) {
		char c = st.charAt(position);
		// blanks and CR
		if (CharacterExtension.isWhitespace(c)) { // do not start with a blank at the beginning of the line
			// write blanks
			while (position < st.length() && CharacterExtension.isWhitespace(st.charAt(position))) {
				c = st.charAt(position++);
				// if CR or LF then start a new line
				if (c == '\r' || c == '\n') {
					x = left;
					y += fHeight;
				} else {
					// Every non-newline whitespace character, including a tab, advances by one
					// space width.
					x += fm.getWidth(' ');
					// change line if necessary
					if (x > right) {
						x = left;
						y += fHeight;
						// if too low then return
						if (y + fHeight > bottom)
							return;
					}
				}
			}
		} else {
			// words
			int bi = position;
			while (position < st.length() && !CharacterExtension.isWhitespace(st.charAt(position)))
				position++;
			String w = st.substring(bi, position);
			int ww = fm.getWidth(w);
			// change line if the word won't fit into the free space of the line
			if (x + ww - 1 > right) {
				x = left;
				y += fHeight;
			}
			// if too low then return
			if (y + fHeight > bottom)
				return;
			// adjust word if too big
			if (x + ww - 1 > right) {
				ww = 0;
				// take as many chars as possible
				position = bi - 1;
				do {
					position++;
					ww += fm.getWidth(st.charAt(position));
				} while (x + ww - 1 <= right);
				// recalculate the word and its width
				w = st.substring(bi, position);
				ww = fm.getWidth(w);
			}
			// w is drawn with its top-left at (x, y). Only the whitespace branch advances y for
			// blanks.
			drawText(w, x, y);
			x += ww;
		}
	}
}

//========================================================================

/**
 * Set the clipping area in the specified bounds.
 * The clipping area is the drawable area, inside this area all drawings
 * using this <code>AbstractOutputDevice</code> will be applied when blitted.
 */
public final void setClipRect(int x, int y, int width, int height) {
	// if width < 0 or height < 0 then clipRect must be considered as invalid
	setClipRect(new Rectangle(x, y, width, height));
}

//========================================================================

/**
 * Apply the current clipping area on the current port device.
 */
protected final void applyClipRect() {
	// The clip is stored in Java coordinates, and the port expects device coordinates. For
	// example, clip x 50 with xTranslation 20 is sent as 30.
	if (clipRectHasChanged) {
		// the clipRect is relative to Java, while the primSetClipRect(..) method
		// get values relative to the port device -> that's why translation is subtracted
		primSetClipRect(clipRect.x-xTranslation, clipRect.y-yTranslation, clipRect.width, clipRect.height);
		clipRectHasChanged = false;
	}
}

//========================================================================

/**
 * Set the clipping area.
 * The clipping area is the drawable area, inside this area all drawings
 * using this <code>AbstractOutputDevice</code> will be applied when blitted.
 */
public final void setClipRect(Rectangle rect) {
	// A negative width or height is ignored and the previous clip stays in effect. A zero size is
	// accepted and clips everything.
	if (rect.width < 0 || rect.height < 0) {
		return;
	}
	clipRect = rect;
	clipRectHasChanged = true;
}

//========================================================================

/**
 * Primitive set clip rect
 * <p>Hint: This method is to be overriden for OS specificity.
 */
protected abstract void primSetClipRect(int x, int y, int width, int height);

//========================================================================

/**
 * Get the current clip rectangle.
 * The clipping area is the drawable area, inside this area all drawings
 * using this <code>AbstractOutputDevice</code> will be applied when blitted.
 */
public final Rectangle getClipRect() {
	return clipRect;
}

//========================================================================

/**
 * Gets the value of xTranslation.
 */
public int getXTranslation() {
	return xTranslation;
}

//========================================================================

/**
 * Gets the value of yTranslation.
 */
public final int getYTranslation() {
	return yTranslation;
}

//========================================================================

/**
 * Gets the value of editMode.
 */
public final boolean getEditMode() {
	return editMode;
}

//========================================================================

/**
 * Sets the value of editMode.
 * <p>Hint: Edit mode is to indicate that we are currently editing the text
 * we have to draw.
 */
public final void setEditMode(boolean editMode) {
	this.editMode = editMode;
}

//========================================================================

/**
 * Gets the value of editModeColor.
 */
public final int getEditModeColor() {
	return editModeColor;
}

//========================================================================

/**
 * Set the value of editModeColor.
 * <p>Hint: This color will be used when drawing the text selection inside
 * a text field.
 */
public final void setEditModeColor(int color) {
	this.editModeColor = color;
}

//========================================================================

/**
 * Gets the value of bgColor.
 */
public final int getBackgroungColor() {
	return bgColor;
}

//========================================================================

/**
 * Set the value of bgColor.
 * <p>Hint: This color will be used when drawing correspondingly to each
 * method's as for each operation made with the current port device.
 */
public final void setBackgroundColor(int color) {
	bgColor = color;
}

//========================================================================

/**
 * Set the background color of this output device to the given color.
 */
public final void setBackgroundColor(Color color) {
	setBackgroundColor(color != null ? color.getRGB() : -1);
}

//========================================================================

/**
 * Gets the value of fgColor.
 */
public final int getForegroundColor() {
	return fgColor;
}

//========================================================================

/**
 * Sets the value of fgColor.
 * <p>Hint: This color will be used when drawing correspondingly to each
 * method's as for each operation made with the current port device.
 */
public final void setForegroundColor(int color) {
	fgColor = color;
}

//========================================================================

/**
 * Set the foreground color of this output device to the given color.
 */
public final void setForegroundColor(Color color) {
	setForegroundColor(color != null ? color.getRGB() : -1);
}

//========================================================================

public int getLineWidth() {
	return lineWidth;
}

//========================================================================

public void setLineWidth(int lineWidth) {
	this.lineWidth = lineWidth;
}

//========================================================================

/*
 * Draws the outline of a rectangle with lines of the given border width.
 */
protected final void drawRectWithLines(int x, int y, int width, int height, int borderWidth) {
	// Save current line width
	int previousLineWidth = getLineWidth();
	// The bottom and right lines start borderWidth in from the far edge. For example, height 20
	// with border 3 puts the bottom line at y+17.
	setLineWidth(borderWidth);
	// draws rect
	drawHLine(x, x+width-1, y);
	drawHLine(x, x+width-1, y+height-borderWidth);
	drawVLine(x, y, y+height-1);
	drawVLine(x+width-borderWidth, y, y+height-1);
	// Restore line width
	setLineWidth(previousLineWidth);
}

//========================================================================

/**
 * Fill and draw a rectangle
 */
public void drawRect(int x, int y, int width, int height, int borderWidth, int borderColor, int bgColor) {
	// The caller's colors are saved and restored, so border and fill colors affect only this
	// rectangle.
	int previousFgColor = this.fgColor;
	int previousBgColor = this.bgColor;
	// sets the new colors
	setForegroundColor(borderColor);
	setBackgroundColor(bgColor);
	// draw rect once
	drawRect(x, y, width, height, borderWidth);
	// restore colors
	setForegroundColor(previousFgColor);
	setBackgroundColor(previousBgColor);
}

//========================================================================

/**
 * Fills an area with the given color.
 */
public final void clearRect(int x, int y, int width, int height, int color) {
	// fillRect paints with the background color, so that color is swapped in only for this call.
	int previousColor = this.bgColor;
	setBackgroundColor(color);
	fillRect(x, y, width, height);
	setBackgroundColor(previousColor);
}

//========================================================================

/**
 * Draw this buffer onto the display
 * If display is null, nothing is copied.
 */
public void blitIt() {
	if (display != null) {
		if (buffer != null) {
			// The buffer lands on the display at the current translation.
			display.drawBitmap(buffer, xTranslation, yTranslation);
		} 
	}
}

//========================================================================

/** Returns the buffer bitmap.
  */
public IBitmap getBitmap() {
	return buffer;
}

//========================================================================

/**
	Returns the display output device.
*/
protected IOutputDevice getDisplay() {
	return display;
}

//========================================================================

/** Sets a new buffer bitmap for this output device.
  */
protected void setBuffer(IBitmap buffer) {
	this.buffer = buffer;
}

//========================================================================

/** Sets the output device to blit its content to
  */
protected void setDisplay(IOutputDevice display) {
	this.display = display;
}

//========================================================================

/**
 * Dispose of the display if needed
 */
public void dispose() {
	// The display must be an AbstractOutputDevice here, or the cast throws. Disposing cascades
	// through the chain of displays.
	if (display != null) {
		((AbstractOutputDevice)display).dispose();
		display = null;
	}
	buffer = null;
}

//========================================================================

public boolean isDoubleBuffering() {
	// Double buffering is reported whenever a buffer bitmap is set, whether or not a display is
	// set.
	if (buffer != null)
		return true;
	return false;
}

//========================================================================

/**
 * Draw a thick or thin line between two points 
 * <p>Note: This method is to be overriden for OS specificity.
 */
public void drawLine(int startX, int startY, int stopX, int stopY) {
	// A foreground color of -1 means no color, and nothing is drawn. The clip is applied before
	// any primitive so the stroke is clipped.
	if (fgColor == -1 || lineWidth <= 0)
		return;
	applyClipRect();
	if (lineWidth == 1)
	    draw1Line(startX, startY, stopX, stopY);
	else
	    drawThickLine(startX, startY, stopX, stopY);
}

//========================================================================

void drawThickLine(int startX, int startY, int stopX, int stopY) {
	IBitmap brush = getBrush(lineWidth, fgColor);
	// Converts to device coordinates and shifts the brush up and left by half its width so it is
	// centred on the line. For example, width 5 gives offset 2.
	int offset = lineWidth / 2;
	drawThickLine(startX - xTranslation - offset,
	              startY - yTranslation - offset,
	              stopX - xTranslation - offset,
	              stopY - yTranslation - offset, brush);
	// Must receive the same width as getBrush so cached brushes are kept and others are released.
	releaseBrush(brush, lineWidth);
}

//========================================================================

void drawThickLine(int startX, int startY, int stopX, int stopY, IBitmap brush) {
 	// Symmetric double-step line. The end points are fixed first, then each loop step draws two
 	// pixels from each end toward the middle. Coordinates are already in device space.
 	int sign_x = stopX - startX < 0 ? -1: 1;
	int sign_y = stopY - startY < 0 ? -1: 1;
	int dx = (stopX - startX) * sign_x;
	int dy = (stopY - startY) * sign_y;
	// After ordering by x, y moves in the same direction as x when both deltas have the same sign.
	int step = sign_x == sign_y ? 1: -1;
	boolean reverse;
	reverse = false;

	// steep lines are drawn with x and y swapped
	if (dy > dx) {
		int z = startY;
		startY = startX;
		startX = z;
		z = stopY;
		stopY = stopX;
		stopX = z;
		z = dy;
		dy = dx;
		dx = z;
		reverse = true;
	}
	// ALGO START
	int x, y, x1, y1;

	// x walks forward from the left end, and x1 walks back from the right end.
	if (startX > stopX) {
		x = stopX;
		y = stopY;
		x1 = startX;
		y1 = startY;
	}
	else {
		x = startX;
		y = startY;
		x1 = stopX;
		y1 = stopY;
	}
	// The line covers dx+1 pixels: 2 end points, 4 per loop step and pixel_left at the end. For
	// example, dx 10 gives 2 steps and 1 pixel left, 2+8+1 = 11.
	int xend = (dx-1)/4;
	int pixel_left = (dx-1)%4;
	
	drawDot(x, y, reverse, brush);
	drawDot(x1, y1, reverse, brush);

	// A negative incr2 means 2*dy < dx and selects the shallow-slope branch.
	int incr2 = 4 * dy - 2 * dx;
	if (incr2 < 0) {
		// shallow slope (2 * dy < dx)
		int c = 2*dy;
		int incr1 = 2 * c;
		int D = incr1 - dx;

		for (int i = 0; i < xend; i++) {
			++x;
			--x1;
			if (D < 0) {
				// middle 2 pixels if line is very shallow
				drawDot(x,y, reverse, brush);
				++x;
				drawDot(x, y, reverse, brush);
				drawDot(x1,y1, reverse, brush);
				--x1;
				drawDot(x1, y1, reverse, brush);
				D += incr1;
			}
			else {
				if (D < c) {
					// middle 4 pixels -- both xpixels on same line as P1
					drawDot(x, y, reverse, brush);
					++x;
					drawDot(x, y += step, reverse, brush);
					drawDot(x1, y1, reverse, brush);
					--x1;
					drawDot(x1, y1 -= step, reverse, brush);
					D += incr2;
				} else {
					// middle 4 pixels -- both xpixels on same line as P2
					drawDot(x, y += step, reverse, brush);
					++x;
					drawDot(x, y, reverse, brush);
					drawDot(x1, y1 -= step, reverse, brush);
					--x1;
					drawDot(x1, y1, reverse, brush);
					D += incr2;
				}
			} 
		} // End for.
		// The 1 to 3 pixels left over are filled with the same decision as a loop step, mostly
		// from the left end.
		if (pixel_left > 0) {
			if (D < 0) {
				++x;
				drawDot(x,y, reverse, brush);
				if (pixel_left > 1) {
					++x;
					drawDot(x, y, reverse, brush);
				}
				if (pixel_left > 2) {
					--x1;
					drawDot(x1, y1, reverse, brush);
				}
			}
			else if (D < c) {
				++x;
				drawDot(x, y, reverse, brush);
				if (pixel_left > 1) {
					++x;
					drawDot(x, y += step, reverse, brush);
				}
				if (pixel_left > 2) {
					--x1;
					drawDot(x1, y1, reverse, brush);
				}
			} else {
				++x;
				drawDot(x, y += step, reverse, brush);
				if (pixel_left > 1) {
					++x;
					drawDot(x, y, reverse, brush);
				}
				if (pixel_left > 2) {
					--x1;
					drawDot(x1, y1 -= step, reverse, brush);
				}
			}
		}			
	}
	else {
	    // steeper slope (2 * dy >= dx)
	    int c = 2 * (dy - dx);
	    int incr1 = 2 * c;
	    int D=incr1 + dx;

	    for (int i = 0; i < xend; i++) {
		    ++x; --x1;
		    if (D > 0) {
				// middle 2 pixels, each one step further in y
				drawDot(x, y += step, reverse, brush);
				++x;
				drawDot(x, y += step, reverse, brush);
				drawDot(x1, y1 -= step, reverse, brush);
				--x1;
				drawDot(x1, y1 -= step, reverse, brush);
				D += incr1;
		    } 
		    else {
			    if (D < c) {
				    // middle 4 pixels -- both xpixels on same line as P1
					drawDot(x, y, reverse, brush);
					++x;
					drawDot(x, y += step, reverse, brush);
					drawDot(x1, y1, reverse, brush);
					--x1;
					drawDot(x1, y1 -= step, reverse, brush);
					D += incr2;
		    	} 
		    	else {
			    	// middle 4 pixels -- both xpixels on same line as P2
					drawDot(x, y += step, reverse, brush);
					++x;
					drawDot(x, y, reverse, brush);
					drawDot(x1, y1 -= step, reverse, brush);
					--x1;
					drawDot(x1, y1, reverse, brush);
					D += incr2;
		   		}
		    } 
	    } // End for.
	    if (pixel_left > 0) {
				if (D > 0) {
				    ++x;
					drawDot(x, y += step, reverse, brush);
				    if (pixel_left > 1) {
						++x;
						drawDot(x, y += step, reverse, brush);
				    }
				    if (pixel_left > 2) {
						--x1;
						drawDot(x1, y1 -= step, reverse, brush);
				    }
				} else if (D < c) {
					++x;
					drawDot(x, y, reverse, brush);
				    if (pixel_left > 1) {
						++x;
						drawDot(x, y += step, reverse, brush);
				    }
				    if (pixel_left > 2) {
						--x1;
						drawDot(x1, y1, reverse, brush);
				    }
				} else {
					++x; 
					drawDot(x, y += step, reverse, brush);
					if (pixel_left > 1) {
						++x;
						drawDot(x, y, reverse, brush);
					}
					if (pixel_left > 2) {
						--x1;
						if (D > c) {
							drawDot(x1, y1 -= step, reverse, brush);
						}
						else {
							drawDot(x1, y1, reverse, brush);
						}
					}
			    }
		}
	}
}

//========================================================================
public void drawPolygon(int[] xpoints, int[] ypoints, int npoints)
{
	// todo: opti -> regroup each line...
	if (fgColor == -1 || lineWidth <= 0)
		return;
	applyClipRect();
	if (lineWidth == 1)
	    draw1Polygon(xpoints, ypoints, npoints);
	else
	    drawThickPolygon(xpoints, ypoints, npoints);
}

//========================================================================
void drawThickPolygon(int[] xpoints, int[] ypoints, int npoints) {
	// The points are copied into device coordinates with the brush offset, so the caller's arrays
	// are left unchanged.
	IBitmap brush = getBrush(lineWidth, fgColor);
	int offset = lineWidth / 2;
	int[] xtpoints = new int[npoints];
	int[] ytpoints = new int[npoints];
	for(int i=0; i<npoints; i++) {
		xtpoints[i] = xpoints[i] - xTranslation - offset;
		ytpoints[i] = ypoints[i] - yTranslation - offset;
	}
    drawThickPolygon(xtpoints, ytpoints, npoints, brush);
	releaseBrush(brush,lineWidth);
}

//========================================================================
void drawThickPolygon(int[] xpoints, int[] ypoints, int npoints, IBitmap brush) {
	// The polygon is closed by an extra segment from the last point back to the first. npoints
	// must be at least 1.
	drawThickPolyline(xpoints, ypoints, npoints, brush);
    drawThickLine(xpoints[npoints - 1],
			 ypoints[npoints - 1],
		     xpoints[0],
			 ypoints[0],
	             brush);
}

//========================================================================
public void drawPolyline(int[] xpoints, int[] ypoints, int npoints) {
	// todo: opti -> regroup each line...
	if (fgColor == -1 || lineWidth == 0)
		return;
	applyClipRect();
	if (lineWidth == 1)
		draw1Polyline(xpoints, ypoints, npoints);
	else
		drawThickPolyline(xpoints, ypoints, npoints);
}

//========================================================================
void drawThickPolyline(int[] xpoints, int[] ypoints, int npoints) {
	IBitmap brush = getBrush(lineWidth, fgColor);
	int offset = lineWidth / 2;
	int[] xtpoints = new int[npoints];
	int[] ytpoints = new int[npoints];
	for(int i=0; i<npoints; i++) {
		xtpoints[i] = xpoints[i] - xTranslation - offset;
		ytpoints[i] = ypoints[i] - yTranslation - offset;
	}
    drawThickPolyline(xtpoints, ytpoints, npoints, brush);
	releaseBrush(brush,lineWidth);
}

//========================================================================
void drawThickPolyline(int[] xpoints, int[] ypoints, int npoints, IBitmap brush) {
	int x0 = xpoints[0];
	int y0 = ypoints[0];
	// With one point, no segment is drawn. Shared vertices are stamped once for each adjoining
	// segment.
	for (int i = 1; i < npoints; i++) {
	    int x1 = xpoints[i];
	    int y1 = ypoints[i];
	    drawThickLine(x0, y0, x1, y1, brush);
 	    x0 = x1;
	    y0 = y1;
	}
}
//========================================================================
/**
 * Draw a line of thickness = 1 pixel between two points.
 */
public abstract void draw1Line(int startX, int startY, int stopX, int stopY);

/**
 * Draw a polyline of thickness = 1 pixel between the defined points.
 */
public abstract void draw1Polyline(int[] xpoints, int[] ypoints, int npoints);

/**
 * Draw a polygon of thickness = 1 pixel between the defined points.
 */
public abstract void draw1Polygon(int[] xpoints, int[] ypoints, int npoints);

//========================================================================


/**
 * Draw a dot at specified point using specified brush.
 */
protected abstract void drawDot(int x, int y, boolean reverse, IBitmap brush);

/**
 * Create a brush of specified line width and color.
 */
protected abstract IBitmap createBrush(int width, int lineColor);

/**
 * Get a brush of specified line width and color.
 * May be taken from the brush cache if available
 * Must be followed by corresponding releaseBrush
 */
protected IBitmap getBrush(int width, int lineColor) {
	// width must be at least 2, or index is negative and the array lookup throws. For example,
	// width 5 uses slot 3.
	int index = width-2;
	if (index<MaxBrushSize) {
		IBitmap brush = Brushes[index];
		if (brush != null) {
			// A cached brush is recoloured in place. A brush from an earlier getBrush of the same
			// width changes colour with it.
			if (BrushColors[index] != lineColor) {
				fillBitmap(brush, lineColor);
				BrushColors[index] = lineColor;
			}
			return brush;
		}
		brush = createBrush(width, lineColor);
		Brushes[index] = brush;
		BrushColors[index] = lineColor;
		return brush;
	} 
	// Widths above the cache range get a new brush each call, which releaseBrush frees.
	return createBrush(width, lineColor);
}

/**
 * Release a brush previously obtained with a getBrush()
 * May not do anything if brush was kept in the cache.
 */
protected void releaseBrush(IBitmap brush, int width) {
	int index = width-2;
	if (index<MaxBrushSize) {
		return; //do nothing, it is in the cache
	} else {
		brush.release(); //free the resource
	}
}

/**
 * Fill the bitmap with a solid color.  The bitmap
 * is assumed to be suitable as a brush for drawing
 * a buffered line.
 */
protected abstract void fillBitmap(IBitmap brush, int lineColor);

/**
 * Draw a dot at specified point using specified brush.
 */
public void drawDot(int x, int y, IBitmap brush) {
	drawDot(x, y, false, brush);
}

//========================================================================

public void draw3DRectangle(int x, int y, int width, int height, boolean isIn) {
	// Fills with the background only when one is set. The border still needs a foreground color
	// and a positive width.
	if (bgColor != -1)
		fillRect(x, y, width, height);
	if (fgColor == -1 || lineWidth <= 0)
		return;
	int borderWidth = lineWidth;
	// The field is set directly so drawHLine/drawVLine draw one-pixel rings. The border width is
	// restored at the end.
	lineWidth = 1;
	Color borderColor = new Color(fgColor);
	int len = borderWidth*2;
	Color[] borderColors = new Color[len];
	int r = borderColor.getRed();
	int g = borderColor.getGreen();
	int b = borderColor.getBlue();
	// The steps use integer division, so the shades stay within 0..255. For example, red 100 with
	// width 2 gives lighter 254 and 177 and darker 50 and 0.
	int cbRed = (255 - r) / borderWidth;
	int cbGreen = (255 - g) / borderWidth;
	int cbBlue = (255 - b) / borderWidth;
	int cdRed = r / borderWidth;
	int cdGreen = g / borderWidth;
	int cdBlue = b / borderWidth;
	for (int i=0; i < borderWidth; i++) {
		r += cbRed;
		g += cbGreen;
		b += cbBlue;
		// Index 0 holds the lightest shade, near white. Shades darken toward index borderWidth-1,
		// the nearest lighter shade to the base color.
		borderColors[borderWidth-1-i] = new Color(r, g, b); 
	}
	// reset values
	r = borderColor.getRed();
	g = borderColor.getGreen();
	b = borderColor.getBlue();
	for (int i=0; i < borderWidth; i++) {
		r -= cdRed;
		g -= cdGreen;
		b -= cdBlue;
		// From index borderWidth on, shades darken toward black at len-1.
		borderColors[borderWidth + i] = new Color(r, g, b); 
	}
	// Sunken: the outer top/left ring is darkest and the outer bottom/right ring is lightest.
	// Raised reverses this.
	if (isIn) {
		for  (int i=0; i < borderWidth; i++) {
			setForegroundColor(borderColors[len - 1 - i]);
			drawHLine(x + i, x + width - 1 - i,  y + i);
			drawVLine(x + i, y + i, y + height - i - 1);
		}
		for  (int i=0; i < borderWidth; i++) {
			setForegroundColor(borderColors[i]);
			drawHLine(x + i, x + width - 1 - i, y + height - 1 - i);
			drawVLine(x + width - 1- i, y + i, y + height - i - 1);
		}
	} else {
		for  (int i=0; i < borderWidth; i++) {
			setForegroundColor(borderColors[i]);
			drawHLine(x + i, x + width - 1 - i,  y + i);
			drawVLine(x + i, y + i, y + height - i - 1);
		}
		for  (int i=0; i < borderWidth; i++) {
			setForegroundColor(borderColors[len - 1 - i]);
			drawHLine(x + i, x + width - 1 - i, y + height - 1 - i);
			drawVLine(x + width - 1- i, y + i, y + height - i - 1);
		}

	}
	// Restore drawing properties
	this.setLineWidth(borderWidth);
	this.setForegroundColor(borderColor);
}

//========================================================================
}
