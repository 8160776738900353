/*
 * Draws the device's primitives onto an SWT GC. Each drawing call turns the packed colour held in
 * fgColor or bgColor into a temporary SWT Color and swaps it into the GC. It then draws at
 * coordinates shifted back by xTranslation and yTranslation, restores the GC's previous colour and
 * disposes the temporary. A colour value of -1 means no colour, and a method that needs that
 * colour then does nothing. The GC is disposed by dispose(), after which getGc and getPeer return
 * null.
 */
package com.ibm.ive.pgl.swt;

import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.internal.AbstractOutputDevice;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;

/**
 * SWT implemenatation of the IOutputDevice interface.
 */
public class SwtOutputDevice extends AbstractOutputDevice {
	/**
	 * The GC that every drawing method writes to; dispose() sets it to null.
	 */
	protected GC gc;

	/**
	 * Constructor for SwtOutputDevice.
	 */
	public SwtOutputDevice(GC gc) {
		this(gc, null, null);
	}

	/**
	 * Constructor for SwtOutputDevice.
	 */
	public SwtOutputDevice(GC gc, IBitmap buffer, IOutputDevice display) {
		super(buffer, display);
		this.gc = gc;
	}

	/**
	 * Constructor for SwtOutputDevice: draws on gc with the given translation.
	 */
	protected SwtOutputDevice(GC gc, int xTranslation, int yTranslation) {
		// The translation is assigned after the chained constructor, so it replaces whatever value
		// the superclass constructor left in those fields.
		this(gc, null, null);
		this.xTranslation = xTranslation;
		this.yTranslation = yTranslation;
	}

	 /**
	  * Unpacks 0xRRGGBB into a new Color, which the caller must dispose; bits above 24 are
	  * ignored. For example, 0x336699 gives r=51, g=102, b=153, and -1 gives null.
	  */
	 static public Color swtColor(int color) {
		if (color != -1) {
			int b = color & 0xFF;
			int g = (color >> 8) & 0xFF;
			int r = (color >> 16) & 0xFF;
			return new Color(null, r, g, b);
		}
		return null;
	}
	
	 /**
	  * Packs the colour back into 0xRRGGBB, the inverse of swtColor: r=51, g=102, b=153 gives
	  * 0x336699.
	  */
	 static public int rgbValue(Color color) {
		int value = color.getRed();
		value = (value << 8) + color.getGreen();
		value = (value << 8) + color.getBlue();
		return value & 0xFFFFFF; 
	}

	public void fillRect(int x, int y, int width, int height) {
		// Filling uses only the background colour, so with no background there is nothing to draw.
		if (bgColor == -1) return;
		applyClipRect();
		Color saveColor = gc.getBackground();
		Color tempColor = swtColor(bgColor);
		gc.setBackground(tempColor);
		gc.fillRectangle(x - xTranslation, y - yTranslation, width, height);
		gc.setBackground(saveColor);
		tempColor.dispose();
	}

	public void dispose() {
		// Nulling gc makes a second dispose() skip the GC and only repeat the superclass call.
		if (gc != null) {
			gc.dispose();
			gc = null;
		}
		super.dispose();
	}

	final public void drawRect(int x, int y, int width, int height, int borderWidth) {
		applyClipRect();
		Color pFGColor = gc.getForeground();
		Color pBGColor = gc.getBackground();

		Color tFGColor;

		// The fill is drawn before the border so that the border is painted on top of it.
		if (bgColor != -1) {
			Color tBGColor = swtColor(bgColor);
			gc.setBackground(tBGColor);
			gc.fillRectangle(x - xTranslation, y - yTranslation, width, height);
			tBGColor.dispose();
		}
		if (fgColor != -1) {
			// A borderWidth below 1 draws no border, even when a foreground colour is set.
			if (borderWidth < 1) {
				//nothing
			} else if (borderWidth == 1) {
				tFGColor = swtColor(fgColor);
				gc.setForeground(tFGColor);
				// SWT's drawRectangle outlines width+1 pixels, so passing width-1 keeps the border
				// inside the box: width 10 covers x to x+9.
				gc.drawRectangle(x - xTranslation, y - yTranslation, width - 1, height - 1);
				tFGColor.dispose();
			} else {
				// Borders thicker than one pixel are handed to drawRectWithLines with untranslated
				// coordinates.
				drawRectWithLines(x, y, width, height, borderWidth);
			}
		}
		gc.setForeground(pFGColor);
		gc.setBackground(pBGColor);
	}

	public void drawBitmap(IBitmap bitmap, int x, int y) {
		applyClipRect();
		gc.drawImage(((Image)bitmap.getPeer()), x - xTranslation, y - yTranslation);
	}

	final public void drawHLine(int startX, int stopX, int y) {
		if (fgColor == -1) return;
		applyClipRect();
		int x0, x1;
		// Endpoints are ordered so that the filled-rectangle branch gets a non-negative width:
		// startX 5 and stopX 2 give x0=2 and x1=5.
		if (startX <= stopX) {
			x0 = startX;
			x1 = stopX;
		} else {
			x0 = stopX;
			x1 = startX;
		}
		gc.setLineWidth(1);
		if (lineWidth == 1) {
			Color pFGColor = gc.getForeground();
			Color tFGColor = swtColor(fgColor);
			gc.setForeground(tFGColor);
			gc.drawLine(x0 - xTranslation, y - yTranslation, x1 - xTranslation, y - yTranslation);
			gc.setForeground(pFGColor);
			tFGColor.dispose();
		} else {
			Color saveColor = gc.getBackground();
			Color tempColor = swtColor(fgColor);
			gc.setBackground(tempColor);
			// A thick line is drawn as a rectangle lineWidth tall, with inclusive ends: x0=2 and
			// x1=5 give a width of 4.
			gc.fillRectangle(x0 - xTranslation, y - yTranslation, x1 - x0 + 1, lineWidth);
			tempColor.dispose();
			gc.setBackground(saveColor);
		}
	}

	final public void drawVLine(int x, int startY, int stopY) {
		if (fgColor == -1) return;
		applyClipRect();
		int y0, y1;
		if (startY <= stopY) {
			y0 = startY;
			y1 = stopY;
		} else {
			y0 = stopY;
			y1 = startY;
		}
		gc.setLineWidth(1);
		if (lineWidth == 1) {
			Color pFGColor = gc.getForeground();
			Color tFGColor = swtColor(fgColor);
			gc.setForeground(tFGColor);
			gc.drawLine(x - xTranslation, y0 - yTranslation, x - xTranslation, y1 - yTranslation);
			gc.setForeground(pFGColor);
			tFGColor.dispose();
		} else {
			Color saveColor = gc.getBackground();
			Color tempColor = swtColor(fgColor);
			gc.setBackground(tempColor);
			// This is the vertical counterpart of drawHLine: a rectangle lineWidth wide that spans
			// y0 to y1 inclusive.
			gc.fillRectangle(x - xTranslation, y0 - yTranslation, lineWidth, y1 - y0 + 1);
			tempColor.dispose();
			gc.setBackground(saveColor);
		}
	}

	final public void drawText(String st, int x, int y) {
		if (fgColor == -1) return;
		applyClipRect();
		// The device's current font is applied before drawing, so that the text uses it rather
		// than the GC's last font.
		applyFont();
		Color pFGColor = gc.getForeground();
		Color tFGColor = swtColor(fgColor);
		gc.setForeground(tFGColor);
		gc.drawText(st, x - xTranslation, y - yTranslation, 1);
		gc.setForeground(pFGColor);
		tFGColor.dispose();
	}

	/**
	 * The coordinates arrive already translated and are passed on unchanged.
	 */
	protected void primSetClipRect(int xTranslated, int yTranslated, int width, int height) {
		gc.setClipping(xTranslated, yTranslated, width, height);
	}

	protected void primSetFont(IFontMetrics font) {
		// A null font leaves the GC's current font in place.
		if (font != null) {
			gc.setFont(((Font) font.getPeer()));
		}
	}
	protected GC getGc() {
		return gc;
	}
	public Object getPeer() {
		return gc;
	}

	public void drawLine(int startX, int startY, int stopX, int stopY) {
		if (fgColor == -1 || lineWidth <= 0)
			return;
		Color pFGColor = gc.getForeground();
		Color tFGColor = swtColor(fgColor);
		gc.setForeground(tFGColor);
		// The GC's line width is saved here and restored after drawing, so the device's lineWidth
		// does not leak into later GC use.
		int pLineWidth = gc.getLineWidth();
		gc.setLineWidth(lineWidth);
		applyClipRect();
		gc.drawLine(startX - xTranslation, startY - yTranslation, stopX - xTranslation, stopY - yTranslation);
		gc.setForeground(pFGColor);
		gc.setLineWidth(pLineWidth);
		tFGColor.dispose();
	}

	public void drawArc(int x, int y, int width, int height, int startAngle, int endAngle) {
		if (fgColor == -1) return;
		Color pFGColor = gc.getForeground();
		Color tFGColor = swtColor(fgColor);
		gc.setForeground(tFGColor);
		applyClipRect();
		gc.drawArc(x - xTranslation, y - yTranslation, width - 1, height - 1, startAngle, endAngle);
		gc.setForeground(pFGColor);
		tFGColor.dispose();
	}

	public void drawEllipse(int x, int y, int width, int height) {
		if (fgColor == -1) return;
		Color pFGColor = gc.getForeground();
		Color tFGColor = swtColor(fgColor);
		gc.setForeground(tFGColor);
		applyClipRect();
		gc.drawOval(x - xTranslation, y - yTranslation, width - 1, height - 1);
		gc.setForeground(pFGColor);
		tFGColor.dispose();
	}

	public void drawPolygon(int[] xpoints, int[] ypoints, int npoints) {
		if (fgColor == -1 || lineWidth <= 0)
			return;
		Color pFGColor = gc.getForeground();
		Color tFGColor = swtColor(fgColor);
		gc.setForeground(tFGColor);
		int pLineWidth = gc.getLineWidth();
		gc.setLineWidth(lineWidth);
		applyClipRect();
		// SWT takes one interleaved x,y array, and only the first npoints entries of each input
		// array are read. With translation (2,1), xpoints {0,10} and ypoints {0,5} become
		// {-2,-1,8,4}.
		int[] pointArray = new int[2 * npoints];
		int pos = 0;
		for (int i = 0; i < npoints; i++) {
			pointArray[pos++] = xpoints[i] - xTranslation;
			pointArray[pos++] = ypoints[i] - yTranslation;
		}
		gc.drawPolygon(pointArray);
		gc.setForeground(pFGColor);
		gc.setLineWidth(pLineWidth);
		tFGColor.dispose();
	}

	public void drawPolyline(int[] xpoints, int[] ypoints, int npoints) {
		if (fgColor == -1 || lineWidth <= 0)
			return;
		Color pFGColor = gc.getForeground();
		Color tFGColor = swtColor(fgColor);
		gc.setForeground(tFGColor);
		int pLineWidth = gc.getLineWidth();
		gc.setLineWidth(lineWidth);
		applyClipRect();
		int[] pointArray = new int[2 * npoints];
		int pos = 0;
		for (int i = 0; i < npoints; i++) {
			pointArray[pos++] = xpoints[i] - xTranslation;
			pointArray[pos++] = ypoints[i] - yTranslation;
		}
		gc.drawPolyline(pointArray);
		gc.setForeground(pFGColor);
		gc.setLineWidth(pLineWidth);
		tFGColor.dispose();
	}

	public void drawRoundRectangle(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		// The fill is drawn first so that the outline is painted over its edge.
		if (bgColor != -1)
			fillRoundRectangle(x, y, width, height, arcWidth, arcHeight);
		if (fgColor != -1 && lineWidth >= 1) {
			applyClipRect();
			Color pFGColor = gc.getForeground();
			Color tFGColor = swtColor(fgColor);
			gc.setForeground(tFGColor);
			gc.setLineWidth(lineWidth);
			gc.drawRoundRectangle(x - xTranslation, y - yTranslation, width, height, arcWidth, arcHeight);
			gc.setForeground(pFGColor);
			tFGColor.dispose();
		}
	}

	public void fillArc(int x, int y, int width, int height, int startAngle, int endAngle) {
		if (bgColor == -1) return;
		Color pColor = gc.getBackground();
		Color tColor = swtColor(bgColor);
		gc.setBackground(tColor);
		
		applyClipRect();
		gc.fillArc(x - xTranslation, y - yTranslation, width, height, startAngle, endAngle);
		gc.setBackground(pColor);
		tColor.dispose();
	}

	public void fillEllipse(int x, int y, int width, int height) {
		if (bgColor == -1) return;
		Color pColor = gc.getBackground();
		Color tColor = swtColor(bgColor);
		gc.setBackground(tColor);
		applyClipRect();
		gc.fillOval(x - xTranslation, y - yTranslation, width, height);
		gc.setBackground(pColor);
		tColor.dispose();
	}

	public void fillPolygon(int[] xpoints, int[] ypoints, int npoints) {
		if (bgColor == -1) return;
		Color pColor = gc.getBackground();
		Color tColor = swtColor(bgColor);
		gc.setBackground(tColor);
		applyClipRect();
		int[] pointArray = new int[2 * npoints];
		int pos = 0;
		for (int i = 0; i < npoints; i++) {
			pointArray[pos++] = xpoints[i] - xTranslation;
			pointArray[pos++] = ypoints[i] - yTranslation;
		}
		gc.fillPolygon(pointArray);
		gc.setBackground(pColor);
		tColor.dispose();
	}

	public void fillRoundRectangle(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		if (bgColor == -1) return;
		Color pColor = gc.getBackground();
		Color tColor = swtColor(bgColor);
		gc.setBackground(tColor);
		applyClipRect();
		// The size is enlarged by one because the outline drawRoundRectangle draws spans width+1
		// by height+1 pixels, so the fill covers the same area.
		gc.fillRoundRectangle(x - xTranslation, y - yTranslation, width + 1, height + 1, arcWidth, arcHeight);
		gc.setBackground(pColor);
		tColor.dispose();
	}

	protected IBitmap createBrush(int width, int lineColor) {
		throw new RuntimeException();
	}

	protected void drawDot(int x, int y, boolean reverse, IBitmap brush) {
		throw new RuntimeException();
	}

	public void draw1Polygon(int[] xpoints, int[] ypoints, int npoints) {
		throw new RuntimeException();
	}

	public void draw1Polyline(int[] xpoints, int[] ypoints, int npoints) {
		throw new RuntimeException();
	}

	public void draw1Line(int startX, int startY, int stopX, int stopY) {
		throw new RuntimeException();
	}

	protected void fillBitmap(IBitmap bitmap, int color) {
		// This local GC draws on the bitmap's own Image, not on the device, so translation and the
		// device clip do not apply.
		GC gc = new GC((Image) bitmap.getPeer());
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// The clip is set to the whole bitmap so that every pixel, 0 to w-1 by 0 to h-1, is
		// filled.
		gc.setClipping(0,0,w,h);
		Color c = swtColor(color);
		gc.setBackground(c);
		gc.fillRectangle(0,0,w,h);
		// Both the temporary GC and the Color are disposed here because this method created them.
		gc.dispose();
		c.dispose();
	}

}
