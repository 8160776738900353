/*
 * Implements the library's output device on top of an SWT GC, turning each drawing call into GC
 * calls in the GC's own coordinates. Positions come in as device coordinates and are shifted by
 * subtracting the inherited xTranslation and yTranslation. The inherited clip rectangle is applied
 * before drawing. For each stroke or fill, the packed 0xRRGGBB colour (fgColor for lines, outlines
 * and text, bgColor for fills) is turned into a short-lived SWT Color. That Color is installed on
 * the GC and disposed again, and the GC's previous colour, and line width where changed, is put
 * back. This leaves the GC in the state the caller handed over.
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

public class SwtOutputDevice
    extends AbstractOutputDevice
    implements IExtendedOutputDevice {

    /**
     * The GC that all drawing goes to; dispose() sets it to null, after which drawing methods
     * would throw NullPointerException.
     */
    protected GC gc;

    /**
     * Builds a device with no buffer bitmap and no display device, passing null for both to the
     * superclass.
     */
    public SwtOutputDevice(GC gc) {
        this(gc, null, null);
    }

    public SwtOutputDevice(GC gc, IBitmap buffer, IOutputDevice display) {
        super(buffer, display);
        this.gc = gc;
    }


    public void drawBitmap(IBitmap bitmap, int x, int y) {
        // Bitmaps are drawn even when fgColor is -1, since no colour is involved; the bitmap's
        // peer must be an SWT Image or the cast throws.
        applyClipRect();
        gc.drawImage((Image)bitmap.getPeer(), x - xTranslation, y - yTranslation);
    }

    public final void drawHLine(int x1, int x2, int y) {
        if (fgColor == -1) {
            return;
        }

        applyClipRect();

        // The ends are ordered so the rectangle width below stays positive; for x1=10, x2=4, begin
        // is 4, end is 10 and the filled width is 10-4+1=7, covering both end pixels.
        int begin;
        int end;
        if (x1 <= x2) {
            begin = x1;
            end = x2;
        } else {
            begin = x2;
            end = x1;
        }

        // A one-pixel line uses the foreground colour; wider lines become a rectangle filled in
        // the background colour, reaching lineWidth pixels down from y, so the background is
        // swapped instead.
        if (lineWidth == 1) {
            Color previousFgColor = gc.getForeground();
            Color tempColor = swtColor(fgColor);
            gc.setForeground(tempColor);
            gc.drawLine(begin - xTranslation, y - yTranslation, end - xTranslation,
                        y - yTranslation);
            gc.setForeground(previousFgColor);
            // Disposed only after the previous foreground is restored, so the GC no longer refers
            // to the temporary Color.
            tempColor.dispose();
        } else {
            Color saveColor = gc.getBackground();
            Color tempColor = swtColor(fgColor);
            gc.setBackground(tempColor);
            gc.fillRectangle(begin - xTranslation, y - yTranslation, end - begin + 1,
                             lineWidth);
            tempColor.dispose();
            gc.setBackground(saveColor);
        }
    }

    public final void drawVLine(int x, int y1, int y2) {
        if (fgColor == -1) {
            return;
        }

        applyClipRect();
        int begin;
        int end;
        if (y1 <= y2) {
            begin = y1;
            end = y2;
        } else {
            begin = y2;
            end = y1;
        }

        // Same scheme as drawHLine turned on its side: a thick vertical line grows lineWidth
        // pixels to the right of x, and its height end-begin+1 includes both end rows.
        if (lineWidth == 1) {
            Color previousFgColor = gc.getForeground();
            Color tempColor = swtColor(fgColor);
            gc.setForeground(tempColor);
            gc.drawLine(x - xTranslation, begin - yTranslation, x - xTranslation,
                        end - yTranslation);
            gc.setForeground(previousFgColor);
            tempColor.dispose();
        } else {
            Color saveColor = gc.getBackground();
            Color tempColor = swtColor(fgColor);
            gc.setBackground(tempColor);
            gc.fillRectangle(x - xTranslation, begin - yTranslation, lineWidth, end - begin + 1);
            tempColor.dispose();
            gc.setBackground(saveColor);
        }
    }

    public final void drawText(String st, int x, int y) {
        if (fgColor == -1) {
            return;
        }

        applyClipRect();
        // The font is applied before drawing so text measured with the current font metrics
        // matches what is rendered.
        applyFont();
        Color tempFGColor = swtColor(fgColor);
        Color previousFGColor = gc.getForeground();
        gc.setForeground(tempFGColor);
        // The final true draws the text transparently, so the GC background colour is not painted
        // behind the glyphs.
        gc.drawText(st, x - xTranslation, y - yTranslation, true);
        gc.setForeground(previousFGColor);
        tempFGColor.dispose();
    }



    /**
     * Receives coordinates already shifted by the translation, so it hands them to the GC
     * unchanged.
     */
    protected void primSetClipRect(int xTranslated, int yTranslated, int w, int h) {
        gc.setClipping(xTranslated, yTranslated, w, h);
    }

    public void dispose() {
        // The null check makes a second dispose() skip the GC and only repeat the superclass call.
        if (gc != null) {
            gc.dispose();
            gc = null;
        }

        super.dispose();
    }


    /**
     * A null font leaves the GC's current font in place; otherwise the peer must be an SWT Font.
     */
    protected void primSetFont(IFontMetrics font) {
        if (font != null) {
            gc.setFont((Font)font.getPeer());
        }
    }

    protected GC getGc() {
        return gc;
    }

    public Object getPeer() {
        return gc;
    }


    /**
     * Splits a packed 0xRRGGBB int into its channels; for 0x336699, b is 0x99=153, g is 0x66=102
     * and r is 0x33=51. The result owns an OS resource on the default Display, so every caller
     * disposes it. For -1 it returns null, which is why the drawing methods test for -1 before
     * calling it.
     */
    public static Color swtColor(int color) {
        if (color != -1) {
            int b = color & 0xFF;
            int g = (color >> 8) & 0xFF;
            int r = (color >> 16) & 0xFF;
            return new Color(Display.getDefault(), r, g, b);
        }

        return null;
    }

    /**
     * Inverse of swtColor: red is shifted up 16 bits and green 8, so (51,102,153) packs to
     * 0x336699; the mask keeps only the low 24 bits.
     */
    public static int rgbValue(Color color) {
        int st = color.getRed();
        st = (st << 8) + color.getGreen();
        st = (st << 8) + color.getBlue();
        st = st & 0xFFFFFF;
        return st;
    }

    public void fillRect(int left, int top, int width, int height) {
        if (bgColor == -1) {
            return;
        }

        applyClipRect();
        // Only the background colour is used for fills, and it is restored before the temporary
        // Color is freed.
        Color saveColor = gc.getBackground();
        Color tempColor = swtColor(bgColor);
        gc.setBackground(tempColor);
        gc.fillRectangle(left - xTranslation, top - yTranslation, width, height);
        gc.setBackground(saveColor);
        tempColor.dispose();
    }

    public final void drawRect(int x, int y, int width, int height, int borderWidth) {
        applyClipRect();
        // Both colours are saved once up front and restored at the end, covering the fill, the
        // thin border and the thick-border path alike.
        Color previousFgColor = gc.getForeground();
        Color previousBgColor = gc.getBackground();
        // The fill is drawn first so the border, drawn next, paints over its edge pixels.
        if (bgColor != -1) {
            Color tempColor = swtColor(bgColor);
            gc.setBackground(tempColor);
            gc.fillRectangle(x - xTranslation, y - yTranslation, width, height);
            tempColor.dispose();
        }
        if (fgColor != -1 && borderWidth >= 1) {
            if (borderWidth == 1) {
                Color tempColor = swtColor(fgColor);
                gc.setForeground(tempColor);
                // SWT's drawRectangle places the right and bottom edges at x+width and y+height,
                // so passing width-1 keeps the outline inside the given size; a width of 10 gives
                // edges at x and x+9.
                gc.drawRectangle(x - xTranslation, y - yTranslation, width - 1, height - 1);
                tempColor.dispose();
            } else {
                // thicker borders are drawn as filled lines
                drawRectWithLines(x, y, width, height, borderWidth);
            }
        }
        gc.setForeground(previousFgColor);
        gc.setBackground(previousBgColor);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        // A line width of zero or less draws nothing, just as a missing foreground colour does.
        if (fgColor == -1 || lineWidth <= 0) {
            return;
        }
        Color previousColor = gc.getForeground();
        Color tempColor = swtColor(fgColor);
        gc.setForeground(tempColor);
        // The GC's own line width is changed only for this call and restored afterwards, so later
        // one-pixel drawing is unaffected.
        int previousLineWidth = gc.getLineWidth();
        gc.setLineWidth(lineWidth);
        applyClipRect();
        gc.drawLine(x1 - xTranslation, y1 - yTranslation, x2 - xTranslation, y2 - yTranslation);
        gc.setForeground(previousColor);
        gc.setLineWidth(previousLineWidth);
        tempColor.dispose();
    }

    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        if (fgColor == -1) {
            return;
        }
        Color previousColor = gc.getForeground();
        Color tempColor = swtColor(fgColor);
        gc.setForeground(tempColor);
        applyClipRect();
        // As with drawRectangle, width-1 and height-1 keep the arc inside a bounding box of
        // exactly width by height pixels.
        gc.drawArc(x - xTranslation, y - yTranslation, width - 1, height - 1, startAngle,
                   arcAngle);
        gc.setForeground(previousColor);
        tempColor.dispose();
    }

    public void drawEllipse(int x, int y, int width, int height) {
        if (fgColor == -1) {
            return;
        }
        Color previousColor = gc.getForeground();
        Color tempColor = swtColor(fgColor);
        gc.setForeground(tempColor);
        applyClipRect();
        // Same one-pixel reduction as drawArc, so an outline of a width by height box stays within
        // it.
        gc.drawOval(x - xTranslation, y - yTranslation, width - 1, height - 1);
        gc.setForeground(previousColor);
        tempColor.dispose();
    }

    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        if (fgColor == -1 || lineWidth <= 0) {
            return;
        }
        Color previousColor = gc.getForeground();
        Color tempColor = swtColor(fgColor);
        gc.setForeground(tempColor);
        int previousLineWidth = gc.getLineWidth();
        gc.setLineWidth(lineWidth);
        applyClipRect();
        // SWT takes one array of alternating x,y values, so n points become 2n ints; nPoints
        // larger than either input array throws ArrayIndexOutOfBoundsException.
        int[] pointArray = new int[2 * nPoints];
        int pos = 0;

        for (int i = 0; i < nPoints; i++) {
            pointArray[pos++] = xPoints[i] - xTranslation;
            pointArray[pos++] = yPoints[i] - yTranslation;
        }

        // drawPolygon closes the shape from the last point back to the first; drawPolyline below
        // builds the same array but leaves it open.
        gc.drawPolygon(pointArray);
        gc.setForeground(previousColor);
        gc.setLineWidth(previousLineWidth);
        tempColor.dispose();
    }

    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
        if (fgColor == -1 || lineWidth <= 0) {
            return;
        }
        Color previousColor = gc.getForeground();
        Color tempColor = swtColor(fgColor);
        gc.setForeground(tempColor);
        int previousLineWidth = gc.getLineWidth();
        gc.setLineWidth(lineWidth);
        applyClipRect();

        int[] pointArray = new int[2 * nPoints];
        int pos = 0;

        for (int i = 0; i < nPoints; i++) {
            pointArray[pos++] = xPoints[i] - xTranslation;
            pointArray[pos++] = yPoints[i] - yTranslation;
        }

        gc.drawPolyline(pointArray);
        gc.setForeground(previousColor);
        gc.setLineWidth(previousLineWidth);
        tempColor.dispose();
    }

    public void drawRoundRectangle(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        if (fgColor == -1) {
            return;
        }
        Color previousColor = gc.getForeground();
        Color tempColor = swtColor(fgColor);
        gc.setForeground(tempColor);
        applyClipRect();
        // Width and height pass through unchanged here, unlike drawRectangle and drawOval, so the
        // outline reaches x+width and y+height.
        gc.drawRoundRectangle(x - xTranslation, y - yTranslation, width, height, arcWidth, arcHeight);
        gc.setForeground(previousColor);
        tempColor.dispose();
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        if (bgColor == -1) {
            return;
        }
        Color previousColor = gc.getBackground();
        Color tempColor = swtColor(bgColor);
        gc.setBackground(tempColor);
        applyClipRect();
        // Filled arcs use bgColor and the full width and height with no one-pixel reduction.
        gc.fillArc(x - xTranslation, y - yTranslation, width, height, startAngle, arcAngle);
        gc.setBackground(previousColor);
        tempColor.dispose();
    }

    public void fillEllipse(int x, int y, int width, int height) {
        if (bgColor == -1) {
            return;
        }
        Color previousColor = gc.getBackground();
        Color tempColor = swtColor(bgColor);
        gc.setBackground(tempColor);
        applyClipRect();
        gc.fillOval(x - xTranslation, y - yTranslation, width, height);
        gc.setBackground(previousColor);
        tempColor.dispose();
    }

    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        if (bgColor == -1) {
            return;
        }
        Color previousColor = gc.getBackground();
        Color tempColor = swtColor(bgColor);
        gc.setBackground(tempColor);
        applyClipRect();
        int[] pointArray = new int[2 * nPoints];
        int pos = 0;

        for (int i = 0; i < nPoints; i++) {
            pointArray[pos++] = xPoints[i] - xTranslation;
            pointArray[pos++] = yPoints[i] - yTranslation;
        }

        gc.fillPolygon(pointArray);
        gc.setBackground(previousColor);
        tempColor.dispose();
    }

    public void fillRoundRectangle(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        if (bgColor == -1) {
            return;
        }
        Color previousColor = gc.getBackground();
        Color tempColor = swtColor(bgColor);
        gc.setBackground(tempColor);
        applyClipRect();
        // The size is enlarged by one in each direction, so for width 10 the GC is asked to fill
        // 11 columns.
        gc.fillRoundRectangle(x - xTranslation, y - yTranslation, width + 1, height + 1, arcWidth, arcHeight);
        gc.setBackground(previousColor);
        tempColor.dispose();
    }
    protected IBitmap createBrush(int width, int dotColor) {
        throw new RuntimeException();
    }
    protected void drawDot(int hotX, int hotY, boolean drawBackground, IBitmap brush) {
        throw new RuntimeException();
    }

    public void draw1Polygon(int[] xPoints, int[] yPoints, int nPoints) {
        throw new RuntimeException();
    }

    public void draw1Polyline(int[] xPoints, int[] yPoints, int nPoints) {
        throw new RuntimeException();
    }

    public void draw1Line(int x1, int y1, int x2, int y2) {
        throw new RuntimeException();
    }

    protected void fillBitmap(IBitmap bitmap, int color) {
        // A separate GC is opened on the bitmap's Image; this local shadows the field, so the
        // device's own GC is left untouched. The colour must not be -1, since the result of
        // swtColor is disposed below.
        GC gc = new GC((Image)bitmap.getPeer());
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Clipping is set to the whole bitmap so every pixel is filled with the colour.
        gc.setClipping(0, 0, w, h);
        Color c = swtColor(color);
        gc.setBackground(c);
        gc.fillRectangle(0, 0, w, h);
        // The GC is disposed before the Color it still refers to, and the temporary GC and Color
        // are both freed on each call.
        gc.dispose();
        c.dispose();
    }

}
