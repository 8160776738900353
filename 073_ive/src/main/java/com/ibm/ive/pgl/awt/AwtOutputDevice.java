/*
 * Implements the drawing device on an AWT Graphics, subtracting the inherited xTranslation and
 * yTranslation from every coordinate before calling AWT. Colors are kept as RGB ints in the
 * inherited fgColor and bgColor, with -1 meaning no color: outline, line and text methods use the
 * foreground, fill methods use the background, and most of them return early when their color is
 * -1. Most drawing methods save the Graphics color, apply the inherited clip rectangle, draw, and
 * restore the color, so the Graphics color is left as found. dispose releases the Graphics and
 * sets the field to null.
 */
package com.ibm.ive.pgl.awt;

import com.ibm.ive.mlrf.awt.MLView;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IExtendedOutputDevice;
import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.internal.AbstractOutputDevice;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Represents an AWT Graphics
 * 
 */
public class AwtOutputDevice extends AbstractOutputDevice implements IExtendedOutputDevice {

	/**
	 * Target of all drawing; dispose sets it to null.
	 */
	protected Graphics graphics;
	/**
	 * Owning view; createBrush uses it to create brush images. It is null when the device is built
	 * through the translation constructor.
	 */
	protected MLView component;
	
	public AwtOutputDevice(Graphics graphics, MLView component) {
		// No offscreen bitmap or offscreen device is given.
		this(graphics, null, null, component);
	}
	
	/**
	 * creates a new OutputDevice with offscreen-Bitmap.
	 */
	public AwtOutputDevice(Graphics graphics, IBitmap bitmap, IOutputDevice offScreen, MLView component) {
		super(bitmap, offScreen);
		this.graphics = graphics;
		this.component = component;
	}

	/**
	 * creates a new OutputDevice on graphics with the given translation.
	 */
	protected AwtOutputDevice(Graphics graphics, int xTranslation, int yTranslation) {
		this(graphics, null, null, null);
		// Translation fields are inherited; e.g. an xTranslation of 10 maps device x=15 to AWT x=5
		// in every later draw.
		this.xTranslation = xTranslation;
		this.yTranslation = yTranslation;
	}
		
	// Converts the given RGBcolor in a awtColor object; -1 (unused color) gives null.
	protected final Color awtColor(int color) {
		// Any other int, including 0, becomes an opaque Color from its low 24 RGB bits.
		if (color != -1)
			return new Color(color);
		else
			return null;
	}

	/**
	 * @see com.ibm.ive.pgl.IOutputDevice#fillRect(int, int, int, int)
	 */
	public void fillRect(int xa, int ya, int width, int height) {
		// Fills use the background color, so an unset background draws nothing.
		if (super.bgColor == -1)
			return;
		// The current color is saved so it can be put back after drawing.
		Color   old = graphics.getColor();
		applyClipRect();
		graphics.setColor(awtColor(super.bgColor));
		// Device coordinates become AWT coordinates by subtracting the translation.
		graphics.fillRect(xa - super.xTranslation, ya - super.yTranslation, width, height);
		graphics.setColor(old);
	}
	
	/**
	 * @see com.ibm.ive.pgl.IDisposable#dispose()
	 */
	public void dispose() {
		if (graphics != null) {
			graphics.dispose();
			graphics = null;
		}
		super.dispose();
	}
	
	/**
	 * @see com.ibm.ive.pgl.IOutputDevice#drawBitmap(IBitmap, int, int)
	 */
	public final void drawBitmap(IBitmap bitmap, int xa, int ya) {
		try {
			applyClipRect();
			// With a null observer AWT draws whatever part of the image is ready and reports no
			// later progress.
			graphics.drawImage((Image)bitmap.getPeer(), xa - super.xTranslation, ya - super.yTranslation, null);
		}
		catch (ClassCastException e) {
			// A bitmap whose peer is not an AWT Image is skipped without drawing.
			return;
		}
	}
	/**
	 * @see com.ibm.ive.pgl.IOutputDevice#drawHLine(int, int, int)
	 */
	public final void drawHLine(int xa, int xb, int ya) {
		if (super.fgColor == -1)
			return;
		Color old = graphics.getColor();
		graphics.setColor(awtColor(super.fgColor));
		applyClipRect();		
		int xstart, xend;
		// Endpoints are ordered so a thick line can be filled from the smaller x.
		if (xa <= xb) {
			xstart = xa;
			xend = xb;
		}
		else {
			xstart = xb;
			xend = xa;
		}
		// Thicker lines become a rectangle growing downward from ya; e.g. xa=2, xb=6 with
		// lineWidth 3 fills 5 by 3 pixels, the +1 keeping both endpoints.
		if (super.lineWidth == 1)
			graphics.drawLine(xstart - super.xTranslation, ya - super.yTranslation, xend - super.xTranslation, ya - super.yTranslation);
		else
			graphics.fillRect(xstart - super.xTranslation, ya - super.yTranslation, xend - xstart + 1, super.lineWidth);
		graphics.setColor(old);
	}
	/**
	 * @see com.ibm.ive.pgl.IOutputDevice#drawVLine(int, int, int)
	 */
	public final void drawVLine(int xa, int ya, int yb) {
		if (super.fgColor == -1)
			return;
		Color old = graphics.getColor();
		graphics.setColor(awtColor(super.fgColor));
		applyClipRect();	
		int ystart, yend;
		// Endpoints are ordered so the fill starts at the smaller y.
		if (ya <= yb) {
			ystart = ya;
			yend = yb;
		}
		else {
			ystart = yb;
			yend = ya;
		}
		// Thicker lines grow rightward from xa; ya=4, yb=4 still fills one row thanks to the +1.
		if (super.lineWidth == 1)
			graphics.drawLine(xa - super.xTranslation, ystart - super.yTranslation, xa - super.xTranslation, yend - super.yTranslation);
		else
			graphics.fillRect(xa - super.xTranslation, ystart  - super.yTranslation, super.lineWidth, yend - ystart + 1);
		graphics.setColor(old);
	}
	/**
	 * @see com.ibm.ive.pgl.IOutputDevice#drawRect(int, int, int, int, int)
	 */
	public void drawRect(int xa, int ya, int width, int height, int linewidth) {		
		applyClipRect();
		Color c = graphics.getColor();
		// The background is filled first so the border is drawn over it.
		if (super.bgColor != -1) {
			graphics.setColor(awtColor(super.bgColor));
			graphics.fillRect(xa - super.xTranslation, ya - super.yTranslation, width, height);
		}
		if ((super.fgColor != -1) && (linewidth >= 1)) {
			if (linewidth == 1) {
				graphics.setColor(awtColor(super.fgColor));
				// AWT drawRect covers width+1 by height+1 pixels, so subtracting 1 keeps the
				// outline inside the box; e.g. width 10 spans x to x+9.
				graphics.drawRect(xa - super.xTranslation, ya - super.yTranslation, width - 1, height - 1);
			}
			else {
				// Borders wider than one pixel go to the inherited drawRectWithLines.
				drawRectWithLines(xa, ya, width, height, linewidth);
			}
		}
		graphics.setColor(c);
	}
	/**
	 * @see com.ibm.ive.pgl.IOutputDevice#drawText(String, int, int)
	 */
	public final void drawText(String text, int xa, int ya) {
		if (super.fgColor == -1)
			return;
		Color   old = graphics.getColor();	

		graphics.setColor(awtColor(super.fgColor));
		applyClipRect();
		// ya is the top of the text line; the baseline lies leading plus ascent lower, e.g. ya=20
		// with leading 2 and ascent 11 draws at 33 before translation.
		applyFont();
		// In AWT you draw on the baseline 
		graphics.drawString(text, xa - super.xTranslation, ya - super.yTranslation + getFont().getLeading() + getFont().getAscent());
		graphics.setColor(old);
	}
	
	/**
	 * @see com.ibm.ive.pgl.internal.AbstractOutputDevice#primSetClipRect(int, int, int, int)
	 */
	protected void primSetClipRect(int xa, int ya, int width, int height) {
		// The coordinates are passed to AWT as given, with no translation subtracted here.
		graphics.setClip(xa, ya, width, height);
	}
	/**
	 * @see com.ibm.ive.pgl.internal.AbstractOutputDevice#primSetFont(IFontMetrics)
	 */
	protected void primSetFont(IFontMetrics font) {
		// A null font reaches setFont as null, which AWT ignores.
		graphics.setFont(font != null ? (Font) font.getPeer(): null);
	}
	
	public Object getPeer() {
		return graphics;
	}
	/**
	 * @see com.ibm.ive.pgl.IExtendedOutputDevice#draw1Line(int, int, int, int)
	 */
	public void draw1Line(int xa, int ya, int xb, int yb) {
		// Unlike the guarded methods, this skips both the -1 color check and applyClipRect.
		Color old = graphics.getColor();
		Color c = awtColor(super.fgColor);
		graphics.setColor(c);
		graphics.drawLine(xa - super.xTranslation, ya - super.yTranslation, xb - super.xTranslation, yb - super.yTranslation);
		graphics.setColor(old);
	}
	/* (non-Javadoc)
	 * @see com.ibm.ive.pgl.internal.AbstractOutputDevice#createBrush(int, int)
	 */
	protected IBitmap createBrush(int width, int color) {
		// The brush is a square image with sides of lineWidth pixels, created by the owning
		// component.
		Image img = ((Component)component).createImage(super.lineWidth, super.lineWidth);
		IBitmap bitmap = new AwtBitmap(img);
		// Now fill it completely in with the line color
		fillBitmap (bitmap, color);
		return bitmap;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ive.pgl.internal.AbstractOutputDevice#fillBitmap(com.ibm.ive.pgl.IBitmap, int)
	 */
	protected void fillBitmap(IBitmap bitmap, int color) {
		// A temporary Graphics fills the whole bitmap with one color and is disposed afterward.
		Graphics gc = ((Image)bitmap.getPeer()).getGraphics();
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		gc.setClip(0, 0, width, height);
		gc.setColor(awtColor(color));
		gc.fillRect(0, 0, width, height);
		gc.dispose();
	}	
	/* (non-Javadoc)
	 * @see com.ibm.ive.pgl.internal.AbstractOutputDevice#drawDot(int, int, boolean, com.ibm.ive.pgl.IBitmap)
	 */
	protected void drawDot(int xa, int ya, boolean isFlipped, IBitmap brush) {
		// A flipped dot swaps x and y; no translation is subtracted here.
		if (isFlipped)
			graphics.drawImage((Image)brush.getPeer(), ya, xa, null);
		else
			graphics.drawImage((Image)brush.getPeer(), xa, ya, null);
	
	}
	/**
	 * @see com.ibm.ive.pgl.IExtendedOutputDevice#drawArc(int, int, int, int, int, int)
	 */
	public void drawArc(int xa, int ya, int width, int height, int angle1, int angle2) {
		if (super.fgColor == -1)
			return;
		Color old = graphics.getColor();
		graphics.setColor(awtColor(super.fgColor));
		applyClipRect();	
	
		// AWT takes a start angle and an extent, so 30 to 120 degrees becomes start 30, extent 90;
		// the size shrinks by 1 because AWT outlines are one pixel larger than their box.
		graphics.drawArc(xa - super.xTranslation, ya - super.yTranslation, width - 1, height - 1, angle1, angle2 - angle1);
		
		graphics.setColor(old);
	}
	/**
	 * @see com.ibm.ive.pgl.IExtendedOutputDevice#drawEllipse(int, int, int, int)
	 */
	public void drawEllipse(int xa, int ya, int width, int height) {
		if (super.fgColor == -1)
			return;
		Color old = graphics.getColor();
		graphics.setColor(awtColor(super.fgColor));
		applyClipRect();	
	
		// The same one-pixel reduction as in drawArc keeps the outline inside width by height.
		graphics.drawOval(xa - super.xTranslation, ya - super.yTranslation, width - 1, height - 1);
		
		graphics.setColor(old);
	}
	/**
	 * @see com.ibm.ive.pgl.IExtendedOutputDevice#draw1Polygon(int[], int[], int)
	 */
	public void draw1Polygon(int[] x, int[] y, int length) {
		Color old = graphics.getColor();
		Color c = awtColor(super.fgColor);
		graphics.setColor(c);
		// Translated copies leave the caller's arrays unchanged; length must not exceed either
		// array.
		int[] tx = new int[length];
		int[] ty = new int[length];
		for (int i = 0; i < length; i++) {
			tx[i] = x[i] - super.xTranslation;
			ty[i] = y[i] - super.yTranslation;
		}

		graphics.drawPolygon(tx, ty, length);
		graphics.setColor(old);
	}
	/**
	 * @see com.ibm.ive.pgl.IExtendedOutputDevice#draw1Polyline(int[], int[], int)
	 */
	public void draw1Polyline(int[] x, int[] y, int length) {
		Color old = graphics.getColor();
		Color c = awtColor(super.fgColor);
		graphics.setColor(c);
		// Same translation into copies as draw1Polygon.
		int[] tx = new int[length];
		int[] ty = new int[length];
		for (int i = 0; i < length; i++) {
			tx[i] = x[i] - super.xTranslation;
			ty[i] = y[i] - super.yTranslation;
		}

		graphics.drawPolyline(tx, ty, length);
		graphics.setColor(old);
	}
	/**
	 * @see com.ibm.ive.pgl.IExtendedOutputDevice#drawRoundRectangle(int, int, int, int, int, int)
	 */
	public void drawRoundRectangle(int xa, int ya, int width, int height, int arcWidth, int arcHeight) {
		if (super.fgColor == -1)
			return;
		Color old = graphics.getColor();
		graphics.setColor(awtColor(super.fgColor));
		applyClipRect();	
	
		// Here the size is passed unreduced, unlike drawEllipse.
		graphics.drawRoundRect (xa - super.xTranslation, ya - super.yTranslation, width, height, arcWidth, arcHeight);
		
		graphics.setColor(old);
	}
	/**
	 * @see com.ibm.ive.pgl.IExtendedOutputDevice#fillArc(int, int, int, int, int, int)
	 */
	public void fillArc(int xa, int ya, int width, int height, int angle1, int angle2) {
		if (super.bgColor == -1)
			return;
		Color old = graphics.getColor();
		graphics.setColor(awtColor(super.bgColor));
		applyClipRect();	
	
		// Fills use the full width and height; the extent is angle2 - angle1 as in drawArc.
		graphics.fillArc(xa - super.xTranslation, ya - super.yTranslation, width, height, angle1, angle2 - angle1);
		
		graphics.setColor(old);
	}
	/**
	 * @see com.ibm.ive.pgl.IExtendedOutputDevice#fillEllipse(int, int, int, int)
	 */
	public void fillEllipse(int xa, int ya, int width, int height) {
		if (super.bgColor == -1)
			return;
		Color old = graphics.getColor();
		graphics.setColor(awtColor(super.bgColor));
		applyClipRect();	
	
		graphics.fillOval(xa - super.xTranslation, ya - super.yTranslation, width, height);
		
		graphics.setColor(old);
	}
	/**
	 * @see com.ibm.ive.pgl.IExtendedOutputDevice#fillPolygon(int[], int[], int)
	 */
	public void fillPolygon(int[] x, int[] y, int length) {
		if (super.bgColor == -1)
			return;
		Color old = graphics.getColor();
		graphics.setColor(awtColor(super.bgColor));
		applyClipRect();	
	
		// Translated copies as in draw1Polygon, leaving the inputs untouched.
		int[] tx = new int[length];
		int[] ty = new int[length];
		for (int i = 0; i < length; i++) {
			tx[i] = x[i] - super.xTranslation;
			ty[i] = y[i] - super.yTranslation;
		}

		graphics.fillPolygon(tx, ty, length);
		graphics.setColor(old);
	}
	/**
	 * @see com.ibm.ive.pgl.IExtendedOutputDevice#fillRoundRectangle(int, int, int, int, int, int)
	 */
	public void fillRoundRectangle(int xa, int ya, int width, int height, int arcWidth, int arcHeight) {
		if (super.bgColor == -1)
			return;
		Color old = graphics.getColor();
		graphics.setColor(awtColor(super.bgColor));
		// For example, a width of 10 reaches AWT as 11.
		applyClipRect();	
	
		// The AWT definition of a RoundRect is 'one pixel less' than our's!
		graphics.fillRoundRect (xa - super.xTranslation, ya - super.yTranslation, width + 1, height + 1, arcWidth, arcHeight);
		
		graphics.setColor(old);
	}
}
