/*
 * Maps the inherited output-device drawing calls onto an SWT GC. Most drawing methods first check
 * the inherited foreground or background colour, where -1 means no colour and the call draws
 * nothing. They then apply the pending clip rectangle and build a temporary SWT Color from a
 * packed RGB int. They draw at coordinates shifted by the inherited translation, then put back the
 * GC's earlier colour and line width and dispose the temporary Color. All drawing goes through the
 * one GC held in the field, which dispose releases before the superclass cleanup.
 */
package com.ibm.ive.pgl.swt;

import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IExtendedOutputDevice;
import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.internal.AbstractOutputDevice;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * A simple implementation of IOutputDevice for SWT.
 */
public class SwtOutputDevice extends AbstractOutputDevice implements IExtendedOutputDevice
{
    /**
     * Drawing target shared by every method; dispose calls dispose on it.
     */
    protected GC gc;

    public SwtOutputDevice(GC gc)
    {
        // Passes null for both the buffer and the display to the superclass.
        this(gc,null,null);
    }

    public SwtOutputDevice(GC gc, IBitmap buffer, IOutputDevice display)
    {
        super(buffer,display);
        this.gc = gc;
    }

	/**
	 * -1 is the "no colour" value and yields null; any other value is read as 0xRRGGBB, and the
	 * masks drop the top byte. For example, 0x00FF8000 gives r=255, g=128, b=0. The caller gets a
	 * new Color and must dispose it, as each drawing method here does once it has drawn.
	 */
	public static Color swtColor(int color)
	{
		if (color != -1)
		{
			int b = color & 0x000000ff;
			int g = (color >> 8) & 0x000000ff;
			int r = (color >> 16) & 0x000000ff;
			return new Color(Display.getDefault(), r, g, b);
		}
		return null;
	}

	/**
	 * Packs a Color back into 0xRRGGBB, the reverse of swtColor: (255,128,0) gives 0xFF8000. The
	 * final mask keeps only the low 24 bits.
	 */
	public static int rgbValue(Color color)
	{
		int value = color.getRed();
		value <<= 8;
		value += color.getGreen();
		value <<= 8;
		value += color.getBlue();
		return value & 0x00ffffff;
	}



    /**
     * Fills with the background colour and does nothing when it is -1. The GC's own background is
     * put back before the temporary colour is disposed.
     */
    public void fillRect(int x, int y, int width, int height) {
        if (bgColor != -1)
        {
            applyClipRect();
            Color saveColor = gc.getBackground();
            Color tempColor = swtColor(bgColor);
            gc.setBackground(tempColor);
            gc.fillRectangle(x - xTranslation, y - yTranslation, width, height);
            gc.setBackground(saveColor);
            tempColor.dispose();
		}

    }

    /**
     * Setting the field to null makes a second call skip gc.dispose.
     */
    public void dispose() 
    {
        if (gc != null)
        {
            gc.dispose();
            gc = null;
        }
        super.dispose();
    }

    /**
     * Fills the interior with the background colour, then draws the border with the foreground
     * colour. Both GC colours are saved first and restored at the end, so whichever branch runs,
     * the GC is left as it was. A borderWidth of 0 or less gives no border. Widths above 1 go to
     * the inherited drawRectWithLines.
     */
    public final void drawRect(int x, int y, int width, int height, int borderWidth) {

        applyClipRect();

        Color previousFgColor = gc.getForeground();
        Color previousBgColor = gc.getBackground();

        if (bgColor != -1)
        {
            Color tempColor = swtColor(bgColor);
            gc.setBackground(tempColor);
            gc.fillRectangle(x - xTranslation, y - yTranslation, width, height);
            tempColor.dispose();
        }
        if (fgColor != -1 && borderWidth >=1) {
            if (borderWidth == 1)
            {
                Color tempColor = swtColor(fgColor);
                gc.setForeground(tempColor);
                // SWT's drawRectangle covers width+1 by height+1 pixels, so 1 is subtracted to
                // keep the outline inside the filled box. For example, x=10 and width=5 puts the
                // outline on columns 10 to 14, the same columns as the fill.
                gc.drawRectangle(x - xTranslation, y - yTranslation, width - 1, height - 1);
                tempColor.dispose();
            }
            else
                drawRectWithLines(x, y, width, height, borderWidth);
        }
        
        gc.setForeground(previousFgColor);
        gc.setBackground(previousBgColor);
       

    }

    /**
     * Expects the bitmap's peer to be an SWT Image. The image is drawn at its own size, and no
     * colour is used.
     */
    public void drawBitmap(
        IBitmap bitmap,
        int x,
        int y) {
        applyClipRect();
        gc.drawImage((Image) bitmap.getPeer(), x - xTranslation, y - yTranslation);
    }


    /**
     * The endpoints are sorted, so the inclusive length x1-x0+1 is always positive. Thick lines
     * are filled rectangles that reach lineWidth pixels down from y. Since fillRectangle paints
     * with the GC background, the foreground colour is put in that slot. For example, startX=8,
     * stopX=3, lineWidth=3 fills x=3 with width 6 and height 3.
     */
    public final void drawHLine(int startX, int stopX, int y) {
        if (fgColor == -1)
            return;
        applyClipRect();
        int x0, x1;
        if (startX <= stopX) {
            x0 = startX;
            x1 = stopX;
        } else {
            x0 = stopX;
            x1 = startX;
        }
        if (lineWidth == 1) {
            Color previousFgColor = gc.getForeground();
            Color tempColor = swtColor(fgColor);
            gc.setForeground(tempColor);
            gc.drawLine(x0 - xTranslation, y - yTranslation, x1 - xTranslation, y - yTranslation);
            gc.setForeground(previousFgColor);
            tempColor.dispose();
        } else {
            Color saveColor = gc.getBackground();
            Color tempColor = swtColor(fgColor);
            gc.setBackground(tempColor);
            gc.fillRectangle(x0 - xTranslation, y - yTranslation, x1 - x0 + 1, lineWidth);
            tempColor.dispose();
            gc.setBackground(saveColor);
        }
    }
    /**
     * Works the same way as drawHLine along the other axis: a thick line is a rectangle lineWidth
     * wide that reaches right from x, with height y1-y0+1.
     */
    public final void drawVLine(int x, int startY, int stopY) {
        if (fgColor == -1)
            return;
        applyClipRect();
        int y0, y1;
        if (startY <= stopY) {
            y0 = startY;
            y1 = stopY;
        } else {
            y0 = stopY;
            y1 = startY;
        }
        if (lineWidth == 1) {
            Color previousFgColor = gc.getForeground();
            Color tempColor = swtColor(fgColor);
            gc.setForeground(tempColor);
            gc.drawLine(x - xTranslation, y0 - yTranslation, x - xTranslation, y1 - yTranslation);
            gc.setForeground(previousFgColor);
            tempColor.dispose();
        } else {
            Color saveColor = gc.getBackground();
            Color tempColor = swtColor(fgColor);
            gc.setBackground(tempColor);
            gc.fillRectangle(x - xTranslation, y0 - yTranslation, lineWidth, y1 - y0 + 1);
            tempColor.dispose();
            gc.setBackground(saveColor);
        }

    }

    /**
     * applyFont runs first so the current font is set on the GC. The true flag draws the text with
     * a transparent background, so only the foreground colour is used.
     */
    public final void drawText(String st, int x, int y)
    {
        if (fgColor == -1)
            return;

        applyClipRect();
        applyFont();
        Color previousFGColor = gc.getForeground();
        Color tempFGColor = swtColor(fgColor);
        gc.setForeground(tempFGColor);

        gc.drawText(st, x - xTranslation, y - yTranslation, true);

        gc.setForeground(previousFGColor);
        tempFGColor.dispose();
    }

    /**
     * The coordinates come in already translated and go straight to the GC.
     */
    protected void primSetClipRect(int xTranslated, int yTranslated, int width, int height)
    {
        gc.setClipping(xTranslated,yTranslated, width, height);
    }


	/**
	 * A null font leaves the GC's current font in place.
	 */
	protected void primSetFont(IFontMetrics font) {
		if (font != null)
			gc.setFont((Font) font.getPeer());
	}
	protected GC getGc() 
	{
		return gc;
	}

	/**
	 * Gives back the same GC as getGc.
	 */
	public Object getPeer() {
		return gc;
	}


    /**
     * Skipped when lineWidth is 0 or less. The GC line width is set to lineWidth only for this
     * call, then put back along with the foreground colour.
     */
    public void drawLine(int startX, int startY, int stopX, int stopY) {
        if (fgColor != -1 && lineWidth > 0)
        {
            Color previousColor = gc.getForeground();
            Color tempColor = swtColor(fgColor);
            gc.setForeground(tempColor);
            int previousLineWidth = gc.getLineWidth();
            gc.setLineWidth(lineWidth);
            applyClipRect();
            gc.drawLine(startX - xTranslation, startY - yTranslation, stopX - xTranslation, stopY - yTranslation);
            gc.setForeground(previousColor);
            gc.setLineWidth(previousLineWidth);
            tempColor.dispose();    
        }
    }

    /**
     * Like drawRect, 1 is taken off the width and height so the outline stays inside the box. The
     * line width is whatever the GC currently has.
     */
    public void drawArc(int x, int y, int width, int height, int startAngle, int endAngle) {
        if (fgColor == -1)
            return;
        Color previousColor = gc.getForeground();
        Color tempColor = swtColor(fgColor);
        gc.setForeground(tempColor);
        applyClipRect();
        gc.drawArc(x - xTranslation, y - yTranslation, width - 1, height - 1, startAngle, endAngle);
        gc.setForeground(previousColor);
        tempColor.dispose();    
    }

    /**
     * Uses the same width-1 and height-1 sizing as drawArc, so the oval outline fits inside the
     * width×height box.
     */
    public void drawEllipse(int x, int y, int width, int height) {
        if (fgColor == -1)
            return;
        Color previousColor = gc.getForeground();
        Color tempColor = swtColor(fgColor);
        gc.setForeground(tempColor);
        applyClipRect();
        gc.drawOval(x - xTranslation, y - yTranslation, width - 1, height - 1);
        gc.setForeground(previousColor);
        tempColor.dispose();    
    }

    /**
     * Builds the interleaved x0,y0,x1,y1,… array that SWT expects and translates each point.
     * npoints must not exceed either array's length. For example, points (1,2) and (3,4) with
     * translation (1,1) become [0,1,2,3].
     */
    public void drawPolygon(int[] xpoints, int[] ypoints, int npoints) {
        if (fgColor != -1 && lineWidth > 0)
        {
            Color previousColor = gc.getForeground();
            Color tempColor = swtColor(fgColor);
            gc.setForeground(tempColor);
            int previousLineWidth = gc.getLineWidth();
            gc.setLineWidth(lineWidth);
            applyClipRect();
            int pointArray[] = new int[2 * npoints];
            int pos = 0;
            for (int i = 0; i < npoints; i++) {
                pointArray[pos++] = xpoints[i] - xTranslation;
                pointArray[pos++] = ypoints[i] - yTranslation;
            }
            gc.drawPolygon(pointArray);
            gc.setForeground(previousColor);
            gc.setLineWidth(previousLineWidth);
            tempColor.dispose();    
        }
    }
    /**
     * Same point conversion as drawPolygon, but the last point is not joined back to the first.
     */
    public void drawPolyline(int[] xpoints, int[] ypoints, int npoints) {
        if (fgColor != -1 && lineWidth > 0)
        {
            Color previousColor = gc.getForeground();
            Color tempColor = swtColor(fgColor);
            gc.setForeground(tempColor);
            int previousLineWidth = gc.getLineWidth();
            gc.setLineWidth(lineWidth);
            applyClipRect();
            int pointArray[] = new int[2 * npoints];
            int pos = 0;
            for (int i = 0; i < npoints; i++) {
                pointArray[pos++] = xpoints[i] - xTranslation;
                pointArray[pos++] = ypoints[i] - yTranslation;
            }
            gc.drawPolyline(pointArray);
            gc.setForeground(previousColor);
            gc.setLineWidth(previousLineWidth);
            tempColor.dispose();    
        }
    }

    /**
     * Unlike drawRect, the width and height are passed unchanged, and the corner arcs go to SWT as
     * given.
     */
    public void drawRoundRectangle(
        int x,
        int y,
        int width,
        int height,
        int arcWidth,
        int arcHeight) {
        if (fgColor == -1)
            return;
        Color previousColor = gc.getForeground();
        Color tempColor = swtColor(fgColor);
        gc.setForeground(tempColor);
        applyClipRect();
        gc.drawRoundRectangle(x - xTranslation, y - yTranslation, width, height, arcWidth, arcHeight);
        gc.setForeground(previousColor);
        tempColor.dispose();    
        
    }

    /**
     * Filled with the background colour; the width and height are not shrunk, unlike drawArc.
     */
    public void fillArc(int x, int y, int width, int height, int startAngle, int endAngle) {
        if (bgColor == -1)
            return;
        Color previousColor = gc.getBackground();
        Color tempColor = swtColor(bgColor);
        gc.setBackground(tempColor);
        applyClipRect();
        gc.fillArc(x - xTranslation, y - yTranslation, width, height, startAngle, endAngle);
        gc.setBackground(previousColor);
        tempColor.dispose();    
    }

    /**
     * Fills the oval with the background colour at the full width and height given.
     */
    public void fillEllipse(int x, int y, int width, int height) {
        if (bgColor == -1)
            return;
        Color previousColor = gc.getBackground();
        Color tempColor = swtColor(bgColor);
        gc.setBackground(tempColor);
        applyClipRect();
        gc.fillOval(x - xTranslation, y - yTranslation, width, height);
        gc.setBackground(previousColor);
        tempColor.dispose();    
    }

    /**
     * Uses the same interleaved, translated point array as drawPolygon, filled with the background
     * colour.
     */
    public void fillPolygon(int[] xpoints, int[] ypoints, int npoints) {
        if (bgColor == -1)
            return;
        Color previousColor = gc.getBackground();
        Color tempColor = swtColor(bgColor);
        gc.setBackground(tempColor);
        applyClipRect();
        int pointArray[] = new int[2 * npoints];
        int pos = 0;
        for (int i = 0; i < npoints; i++) {
            pointArray[pos++] = xpoints[i] - xTranslation;
            pointArray[pos++] = ypoints[i] - yTranslation;
        }
        gc.fillPolygon(pointArray);
        gc.setBackground(previousColor);
        tempColor.dispose();    
    }

    /**
     * Adds 1 to the width and height, the opposite of the outline methods.
     */
    public void fillRoundRectangle(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        if (bgColor == -1)
            return;
        Color previousColor = gc.getBackground();
        Color tempColor = swtColor(bgColor);
        gc.setBackground(tempColor);
        applyClipRect();
        gc.fillRoundRectangle(x - xTranslation, y - yTranslation, width + 1, height + 1, arcWidth, arcHeight);
        gc.setBackground(previousColor);
        tempColor.dispose();    
    }



    // so far unimplemented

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
    /**
     * A new GC is made on the bitmap's own Image, which hides the field. So the device's
     * translation and clip play no part, and the fill covers the whole bitmap. The temporary GC is
     * disposed before the colour it used.
     */
    protected void fillBitmap(IBitmap bitmap, int color)
    {
        GC gc = new GC((Image)bitmap.getPeer());
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        gc.setClipping(0, 0, w, h);
        Color c = swtColor(color);
        gc.setBackground(c);
        gc.fillRectangle(0, 0, w, h);
        gc.dispose();
        c.dispose();
    }
    


}
