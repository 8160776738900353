/*
 * Draws onto a bitmap by building BitBlt or CharacterScanner operations whose destination is that
 * bitmap and running their native copy, line or text routines. Each operation takes its
 * combination rule, colours, line width and clip from the surface's current attributes. When a
 * one-bit source is drawn onto a deeper bitmap with colours other than the default pairing, a
 * pixel transform maps that source's two indices onto the chosen background and foreground. Most
 * drawing methods lock the bitmap for the whole operation so that concurrent draws onto the same
 * bitmap do not overlap.
 */
package com.ibm.ive.egfx;

public class BitmapSurface extends GraphicsSurface {
    /**
     * The drawing target; depth, extent and palette are all read from it.
     */
    Bitmap bitmap;
    
public BitmapSurface(Bitmap aBitmap) {
    this.bitmap = aBitmap;
}
public Bitmap getBitmap() {
    return this.bitmap;
}
public int getDepth() {
    return getBitmap().getDepth();
}
public Point getExtent() {
    return getBitmap().getExtent();
}
public Palette getPalette() {
    return getBitmap().getPalette();
}

/**
 * Returns null when no colour mapping is needed, which leaves BitBlt to copy pixels unmapped.
 */
private EGPixelTransform pixelTransform(
                Bitmap destForm,
                Bitmap sourceForm, 
                Color background, 
                Color foreground) {

        // A transform is built only for a one-bit source going onto a deeper destination, and then
        // only if the current colours differ from white background and black foreground, or the
        // source palette does not map index 0 to black and index 255 to white.
        if (destForm.getDepth() != 1 &&
                        sourceForm.getDepth() == 1 && 
                        (!background.equals(Color.getWhite()) || !foreground.equals(Color.getBlack()) || !sourceForm.getPalette().colorOf(0).equals(Color.getBlack()) || !sourceForm.getPalette().colorOf(255).equals(Color.getWhite()))) {
                // Order matters: the background colour becomes index 0 of the new palette and the
                // foreground index 1, matching the source's two pixel values.
                Color[] colors = { background, foreground };
                EGIndexedPalette fromPalette = new EGIndexedPalette(colors); 
                return new EGPixelTransform(fromPalette, destForm.getPalette());
        } else {
                return null;
        }
} 

/**
 * Copies in the other direction: this surface's bitmap is the source and bmap the destination,
 * clipped to bmap's full extent, with no pixel transform and no lock.
 */
protected void primCopyRect(Rectangle sourceRect, Point destPoint, Bitmap bmap) {
        Rectangle clip = new Rectangle(new Point(0,0), bmap.getExtent());
        BitBlt bitBlt = new BitBlt(
                                        bmap,
                                        getBitmap(),
                                        null,
                                        getAttributes().rule,
                                        destPoint,
                                        sourceRect.getOrigin(),
                                        sourceRect.getExtent(),
                                        clip
                        );
        bitBlt.copyBits();
                                                
}
/**
 * Convenience form that uses the current rule and clip, with mask passed as the halftone.
 */
protected void primDraw(
                Bitmap bitmap, 
                Bitmap mask,
                Rectangle sourceRect,
                Point destPoint) {
        primDraw(bitmap, mask, getAttributes().rule, destPoint, sourceRect.getOrigin(), sourceRect.getExtent(), getClipRect());
}
/**
 * Core bitmap draw; every other primDraw overload that stamps a bitmap passes its arguments here
 * with the surface clip.
 */
protected void primDraw(
                Bitmap source,
                Bitmap halftone,
                int rule,
                Point destOrigin,
                Point sourceOrigin,
                Point extent,
                Rectangle clip) {
        // Locking the destination bitmap keeps a concurrent draw from running between building the
        // BitBlt and its copyBits.
        synchronized(getBitmap()) {
                GraphicsAttributes ga = getAttributes();
                Color foreground = ga.foregroundColor;
                Color background = ga.backgroundColor;
                BitBlt bitBlt = new BitBlt(
                                        getBitmap(),
                                        source,
                                        halftone,
                                        rule,
                                        destOrigin,
                                        sourceOrigin,
                                        extent,
                                        clip);
                // Uses the destination and the source bitmap to choose the transform, so only a
                // one-bit source can be recoloured here.
                bitBlt.setPixxform(pixelTransform(getBitmap(), source, background, foreground));
                bitBlt.copyBits();
        }       
}

/**
 * Stamps the sourceRect part of bitmap repeatedly along the line from destStart to destStop,
 * instead of copying it once.
 */
protected void primDraw(
                Bitmap bitmap, 
                Bitmap mask, 
                Rectangle sourceRect, 
                Point destStart, 
                Point destStop) {
        synchronized(getBitmap()) {
                GraphicsAttributes ga = getAttributes();
                Color foreground = ga.foregroundColor;
                Color background = ga.backgroundColor;
                BitBlt aBitBlt = new BitBlt(
                                        getBitmap(),
                                        bitmap,
                                        mask,
                                        getAttributes().rule,
                                        destStart,
                                        sourceRect.getOrigin(),
                                        sourceRect.getExtent(),
                                        getClipRect()
                        );
                aBitBlt.setPixxform(pixelTransform(getBitmap(), bitmap, background, foreground));
                // drawLine resets the destination to destStart and hands the native loop the x and
                // y deltas to destStop.
                aBitBlt.drawLine(destStart, destStop);
        }
}
/**
 * Draws the whole bitmap with its top-left at destPoint, using the given rule, the surface clip
 * and no halftone.
 */
protected void primDraw(Bitmap bitmap, Point destPoint, int rule) {
        primDraw(bitmap, null, rule, destPoint, new Point(0,0), bitmap.getExtent(), getClipRect());
}
protected void primDraw(
                GraphicsSurface sourceSurface, 
                Rectangle sourceRect, 
                Point destPoint, 
                int rule) {
        // The source surface must be a BitmapSurface; any other GraphicsSurface makes this cast
        // throw ClassCastException.
        primDraw(((BitmapSurface)sourceSurface).getBitmap(), null, rule, destPoint, sourceRect.getOrigin(), sourceRect.getExtent(), getClipRect());
}
/**
 * Draws a line by stamping a lineWidth-square brush from start to stop. On a monochrome surface
 * the mask is the halftone with no source; otherwise the mask becomes the source bitmap.
 */
protected void primDraw(Point start, Point stop, Bitmap mask) {
        synchronized(getBitmap()) {
                GraphicsAttributes ga = getAttributes();
                Color foreground = ga.foregroundColor;
                Color background = ga.backgroundColor;
                int lineWidth = ga.lineWidth;
                BitBlt aBitBlt = new BitBlt(
                                        getBitmap(),
                                        (isMonochrome() ? null : mask),
                                        (isMonochrome() ? mask : null),
                                        getAttributes().rule,
                                        start,
                                        new Point(0,0),
                                        new Point(lineWidth, lineWidth),
                                        getClipRect()
                                );
                aBitBlt.setPixxform(pixelTransform(getBitmap(), mask, background, foreground));        
                aBitBlt.drawLine(start, stop);
        }
}   
/**
 * Outlines rect with a lineWidth-square brush, drawing four lines around a reduced rectangle.
 */
protected void primDraw(Rectangle rect, Bitmap mask) {
        synchronized(getBitmap()) {
                int lineWidth = getAttributes().lineWidth;
                // Reducing the extent by lineWidth - 1 keeps the brush, stamped at the far
                // corners, from running past the rectangle's right and bottom; with lineWidth 1
                // the rectangle is used unchanged.
                Rectangle aRect = new Rectangle(rect.getOrigin(), rect.getExtent().subtract((lineWidth - 1)));
                        BitBlt aBitBlt = new BitBlt(
                                        getBitmap(),
                                        (isMonochrome() ? null : mask),
                                        (isMonochrome() ? mask : null),
                                        getAttributes().rule,
                                        aRect.getOrigin(),
                                        new Point(0,0),
                                        new Point(lineWidth, lineWidth),
                                        getClipRect()
                        );
                        // Same choice of transform as the line draw; the mask is treated as the
                        // source when deciding whether colours need mapping.
                        aBitBlt.setPixxform(pixelTransform(getBitmap(), mask, getAttributes().backgroundColor, getAttributes().foregroundColor));
                        // The four edges are drawn clockwise from top-left.
                        aBitBlt.drawLine(aRect.getTopLeft(), aRect.getTopRight());
                        aBitBlt.drawLine(aRect.getTopRight(), aRect.getBottomRight());
                        aBitBlt.drawLine(aRect.getBottomRight(), aRect.getBottomLeft());
                        aBitBlt.drawLine(aRect.getBottomLeft(), aRect.getTopLeft());
        }
}
/**
 * Draws text with its origin at aPoint, clipped to the surface clip; the attribute font is used,
 * else the default font, and if both are null nothing is drawn.
 */
protected void primDraw(String aString, Point aPoint) {
    synchronized(getBitmap()) {
            GraphicsAttributes attr = getAttributes();
                Font font = attr.getFont();
                if (font == null) {
                    font = Font.getDefault();
                }
                if (font != null) {
                        Point zero = new Point(0,0);
                        // Text uses a rule adjusted for the current colours rather than the raw
                        // attribute rule; see textRule.
                        int rule = textRule(getAttributes().rule, attr.backgroundColor, attr.foregroundColor);
                        // The scanner's width and height start as the whole destination extent;
                        // setFont then replaces the source with the glyph bitmap and the height
                        // with the glyph height.
                        CharacterScanner aCharacterScanner = 
                                new CharacterScanner(
                                        getBitmap(), null, null, rule, zero, zero, getBitmap().getExtent(), getClipRect());
                        aCharacterScanner.setFont(font);
                        aCharacterScanner.setBackgroundColor(attr.backgroundColor);
                        aCharacterScanner.setForegroundColor(attr.foregroundColor);
                        aCharacterScanner.setDestOrigin(aPoint);
                        aCharacterScanner.display(aString);
            }
    }
}
/**
 * Same as the previous overload, but clips the text to the given rectangle rather than the surface
 * clip.
 */
protected void primDraw(String aString, Point aPoint, Rectangle clip) {
        synchronized(getBitmap()) {
            GraphicsAttributes attr = getAttributes();
                Font font = attr.getFont();
                if (font == null) {
                    font = Font.getDefault();
                }
                if (font != null) {
                        Point zero = new Point(0,0);
                        int rule = textRule(getAttributes().rule, attr.backgroundColor, attr.foregroundColor);
                        CharacterScanner aCharacterScanner = 
                                new CharacterScanner(
                                        getBitmap(), null, null, rule, zero, zero, getBitmap().getExtent(), clip);
                        aCharacterScanner.setFont(font);
                        aCharacterScanner.setBackgroundColor(attr.backgroundColor);
                        aCharacterScanner.setForegroundColor(attr.foregroundColor);
                        aCharacterScanner.setDestOrigin(aPoint);
                        aCharacterScanner.display(aString);
            }
    }
}
/**
 * Fills rect using only the mask as halftone, with no source bitmap, under the current rule and
 * clip.
 */
protected void primFill(Rectangle rect, Bitmap mask) {
        synchronized(getBitmap()) {
                GraphicsAttributes ga = getAttributes();
                Color foreground = ga.foregroundColor;
                Color background = ga.backgroundColor;                                                
                BitBlt aBitBlt = new BitBlt(
                                        getBitmap(),
                                        null,
                                        mask,
                                        getAttributes().rule,
                                        rect.getOrigin(),
                                        new Point(0,0),
                                        rect.getExtent(),
                                        getClipRect()
                        );
                // The mask decides the transform, so a one-bit mask on a deeper surface can be
                // recoloured with the current colours.
                aBitBlt.setPixxform(pixelTransform(getBitmap(), mask, background, foreground));                        
                aBitBlt.copyBits();
        }
}
/**
 * Maps the combination rule to the one used for drawing glyphs with the given colors.
 */
protected int textRule (
        int rule, 
        Color background, 
        Color foreground) {
        // On a monochrome surface only the black-background, white-foreground pairing changes the
        // rule; every other colour pair falls through and keeps the rule unchanged.
        if (isMonochrome()) {
                if (Color.getBlack().equals(background) && Color.getWhite().equals(foreground)) {
                        // Looks up the rule by index: for example, rule 3 becomes 12 and rule 8
                        // becomes 1.
                        int[] table = {
                                                        0, 8, 4, 12, 2, 10, 6, 14, 
                                                        1, 9, 5, 13, 3, 11, 7, 15};
                        // A rule outside 0 to 15 is not in the table and is returned unchanged.
                        if (rule >= 0 && rule < table.length) {
                                return table[rule];
                        }
                }
        } else if (Color.getBlack().equals(background) && Color.getWhite().equals(foreground)) {
                // On a deeper surface, black background with white foreground keeps the rule as
                // given.
                return rule;
        } else {
            // Any other colour pair on a deeper surface maps by this table: for example, rule 0
            // becomes 15 and rule 3 becomes 3.
            int[] table = {15, 7, 11, 3, 13, 5, 9, 1, 14, 6, 10, 2, 12, 4, 8, 0};
                if (rule >= 0 && rule < table.length) {
                        return table[rule];
                }
        } 
        // Reached for monochrome surfaces with other colours and for out-of-range rules.
        return rule;            
}
}
