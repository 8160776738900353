/*
 * Implements the output-device drawing operations on an SWT GC, turning each logical coordinate
 * into GC space by subtracting the inherited translation offsets. Colors travel as 0xRRGGBB ints,
 * with -1 meaning none. Each colored drawing call builds a temporary SWT Color, sets it on the GC,
 * draws, and disposes it. The drawing methods first call applyClipRect, and drawText also calls
 * applyFont, so clip and font changes reach the GC before any pixels are drawn.
 */
package com.ibm.ive.pgl.swt;

import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.pgl.internal.AbstractOutputDevice;
import com.ibm.ive.pgl.internal.TranslationArea;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class SwtOutputDevice extends AbstractOutputDevice {
	protected GC gc;
	
	/**
	 * Constructor for SwtOutputDevice.
	 * @param gc
	 * @param tArea
	 */
	public SwtOutputDevice (GC gc, TranslationArea tArea) {
		this(gc, tArea.xTranslation, tArea.yTranslation);
		setClipRect(tArea.getArea());
	}
	
	protected SwtOutputDevice (GC gc, int xTranslation, int yTranslation) {
		super(xTranslation, yTranslation);
		this.gc = gc;
	}
	
	/**
	 * Returns the swt color corresponding to the passed 0xRRGGBB value.
	 * @param color the color as 0xRRGGBB, or -1 for none.
	 * @return the new color, or null if color is -1.
	 */
	public static Color swtColor (int color) {
		// Example: 0x336699 splits into r 0x33, g 0x66 and b 0x99. The caller owns the returned
		// Color and must dispose it.
		if (color != -1) {
			int b = color & 0xFF;
			int g = (color >> 8) & 0xFF;
			int r = (color >> 16) & 0xFF;
			return new Color(Display.getDefault(), r, g, b);
		} else {
			return null;
		}
	}
	
	/**
	 * This is the inverse of swtColor: red 0x33, green 0x66 and blue 0x99 pack to 0x336699. The
	 * final mask keeps the result within 24 bits.
	 */
	public static int rgbValue (Color color) {
		int value = color.getRed();
		value = (value << 8) + color.getGreen();
		value = (value << 8) + color.getBlue();
		return value & 0x00FFFFFF;
	}
	
	

	/* (non-Javadoc)
	 * @see com.ibm.ive.pgl.IOutputDevice#clearRect(int, int, int, int, int)
	 */
	public void clearRect(
		int x,
		int y,
		int width,
		int height,
		int color) {
		// The clip is applied even when the color is -1 and nothing is drawn.
		applyClipRect();
		if (color == -1) {
			return;
		}

		Color tempColor = swtColor(color);
		Color saveColor = gc.getBackground();
		gc.setBackground(tempColor);
		gc.fillRectangle(x - xTranslation, y - yTranslation, width, height);
		gc.setBackground(saveColor);
		// Disposed only after the saved background is restored, so the GC never keeps a disposed
		// color; a color of -1 returns before any fill.
		tempColor.dispose();
	}
	
    public void dispose() {
    	gc.dispose();
    }
    
     public final void drawRect(
        int x,
        int y,
        int width,
        int height,
        int borderWidth,
        int borderColor,
        int bgColor) {
    	applyClipRect();
    	
    	// Only the background is saved and restored, because the fill below changes it; the border
    	// path changes the foreground instead.
    	Color previousColor = gc.getBackground ();
        if (bgColor != -1) {
        	Color tempColor = SwtOutputDevice.swtColor(bgColor);
        	gc.setBackground(tempColor);
        	gc.fillRectangle(x - xTranslation, y - yTranslation, width, height);
        	tempColor.dispose();
        }

        if (borderColor != -1 && borderWidth >= 1) {
        	Color tempColor = SwtOutputDevice.swtColor(borderColor);
        	gc.setForeground(tempColor);
            if (borderWidth == 1) {
            	// SWT's drawRectangle outlines width+1 by height+1 pixels, so subtracting one
            	// keeps a one-pixel border inside the width-by-height box.
            	gc.drawRectangle(x - xTranslation, y - yTranslation, width - 1, height - 1);
            } else {
            	// Wider borders go to drawRectWithLines in logical, untranslated coordinates.
            	drawRectWithLines(x, y, width, height, borderWidth);
            }
        	tempColor.dispose();
        }
        
        gc.setBackground (previousColor);
    }
    
	/* (non-Javadoc)
	 * @see com.ibm.ive.pgl.IOutputDevice#drawBitmap(com.ibm.ive.pgl.IBitmap, int, int)
	 */
	public void drawBitmap(IBitmap bitmap, int x, int y) {
		applyClipRect();
		gc.drawImage( (Image)bitmap.getPeer(), x - xTranslation, y - yTranslation);
	}
	
	public final void drawHLine(int startX, int stopX, int y) {
		applyClipRect();
		
        int x0, x1;
        // The endpoints are ordered so the fill width below stays positive whichever way the line
        // was given.
        if (startX <= stopX) {
        	x0 = startX; 
        	x1 = stopX;
        } else {
        	x0 = stopX; 
        	x1 = startX;
        }
        int lineWidth = getLineWidth();
        if (lineWidth == 1) {
			gc.drawLine(x0 - xTranslation, y - yTranslation, x1 - xTranslation, y - yTranslation);
        } else {
			Color saveColor = gc.getBackground();
			gc.setBackground(gc.getForeground());
			gc.fillRectangle(x0 - xTranslation, y - yTranslation, x1 - x0 + 1, lineWidth);
			gc.setBackground(saveColor);
        }
    }


    public final void drawVLine(int x, int startY, int stopY) {
		applyClipRect();
		
		int y0, y1;
        if (startY <= stopY) {
        	y0 = startY; 
        	y1 = stopY;
        } else {
        	y0 = stopY; 
        	y1 = startY;
        }
        int lineWidth = getLineWidth();
        if (lineWidth == 1) {
			gc.drawLine(x - xTranslation, y0 - yTranslation, x - xTranslation, y1 - yTranslation);
        } else {
			Color saveColor = gc.getBackground();
			gc.setBackground(gc.getForeground());
			gc.fillRectangle(x - xTranslation, y0 - yTranslation, lineWidth, y1 - y0 + 1);
			gc.setBackground(saveColor);
        }
    }
    
	/* (non-Javadoc)
	 * @see com.ibm.ive.pgl.IOutputDevice#drawText(java.lang.String, int, int)
	 */
	public final void drawText(String st, int x, int y) {
		applyClipRect();
		applyFont();
		// The true argument draws the text with a transparent background.
		gc.drawText(st, x - xTranslation, y - yTranslation, true);
	}
	
	public int getBackgroungColor() {
		Color bgColor = gc.getBackground();
		int red = bgColor.getRed() & 0xff;
		int blue = bgColor.getBlue() & 0xff;
		int green = bgColor.getGreen() & 0xff;
		bgColor.dispose();
		// The value is packed into the same 0xRRGGBB form that swtColor and setBackgroundColor
		// accept.
		int total = (red << 16) + (green << 8) + blue;
		return total;
	}

	public int getForegroundColor() {
		Color fgColor = gc.getForeground();
		int red = fgColor.getRed() & 0xff;
		int blue = fgColor.getBlue() & 0xff;
		int green = fgColor.getGreen() & 0xff;
		fgColor.dispose();
		int total = (red << 16) + (green << 8) + blue;
		return total;
	}

	public void setBackgroundColor(int color) {
		// A value of -1 leaves the GC's current background unchanged rather than clearing it.
		if (color != -1) {
			Color temp = swtColor(color);
			gc.setBackground(temp);
			temp.dispose();
		}
	}
	
	public void setForegroundColor(int color) {
		if (color != -1) {
			Color temp = swtColor(color);
			gc.setForeground(temp);
			temp.dispose();
		}
	}
	
	public int getLineWidth() {
		return gc.getLineWidth();
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.pgl.internal.AbstractOutputDevice#primSetClipRect(int, int, int, int)
	 */
	protected void primSetClipRect(int xTranslated, int yTranslated, int width, int height) {
		// The coordinates are passed through unchanged, so callers must already have translated
		// them into GC space.
		gc.setClipping(xTranslated, yTranslated, width, height);
	}
	
	protected void primSetFont(IFontMetrics font) {
		// A null font keeps the GC's current font.
		if (font != null) {
			gc.setFont( (Font)font.getPeer() );
		}
	}
	
	public void setLineWidth(int width) {
		gc.setLineWidth(width);
	}
	
	protected GC getGc() {
		return gc;
	}
    
    public Object getPeer() {
    	return gc;
    }

}
