package com.ibm.ive.egfx;

import java.util.ResourceBundle;

/**
 * A GraphicsSurface is the abstract client interface to a virtual surface on
 * which graphics operations are performed. A GraphicsSurface includes a
 * <code>GraphicsAttributes</code> and a <code>GraphicsTransformation</code>
 * which contain the drawing state for graphics operations performed on the
 * surface.
 * 
 */

public abstract class GraphicsSurface implements Cloneable {

    /**
     * The drawing style description for this surface.
     */
    protected GraphicsAttributes attributes;

    /**
     * The current transformation applied to the arguments to coordinate
     * operations performed on the surface.
     */
    protected GraphicsTransformation transformation = new GraphicsTransformation();

    /**
     * The default extent of a new surface.
     */
    protected static Point defaultExtent = new Point(320, 240);

    /**
     * The global set of bitmap masks available for drawing operations.
     */
    protected static ResourceBundle masks;

    /**
     * The global set of palettes available for drawing operations.
     */
    protected static EGPalettesBundle palettes;

    /**
     * The default depth of a new surface.
     */
    protected static int defaultDepth = 1;

    /**
     * Constructs a new GraphicsSurface.
     */
    public GraphicsSurface() {
        attributes = new GraphicsAttributes();
    }

    /**
     * Repaint the supplied Surface's area with the current background color.
     * 
     * @param aRectangle
     *                The area of the surface to be repainted.
     */
    public void clear(Rectangle aRectangle) {
        // A null background color makes clear a no-op, which also makes draw(Rectangle) and
        // draw(String, Rectangle, int) skip the fill.
        Color aColor = getAttributes().backgroundColor;

        if (aColor != null) {
            // At depth 1 a color cannot be expressed directly, so only white maps to the "white"
            // mask and every other color to "black"; masks must be an EGBitmapBundle or the cast
            // fails.
            if (isMonochrome()) {
                fill(aRectangle, ((EGBitmapBundle) masks).getBitmap(aColor.equals(Color.white)
                        ? "white" : "black"));
            } else {
                // A 16 by 16 tile of the color is used as the fill pattern for deeper surfaces.
                fill(
                    aRectangle,
                    new EGBitmap(16, 16, getDepth(), aColor, getPalette()));
            }
        }
    }

    /**
     * Return an object that is a copy of the supplied object.
     * 
     * @return A copy of the object.
     */
    public Object clone() {
        try {
            // Attributes and transformation are copied so the clone can change style or
            // translation without affecting this surface; the palette, masks and pixels behind the
            // subclass stay shared unless it overrides clone.
            GraphicsSurface newSurface = (GraphicsSurface) super.clone();
            newSurface.attributes = (GraphicsAttributes) attributes.clone();
            newSurface.transformation = (GraphicsTransformation) transformation
                .clone();
            return newSurface;
        } catch (CloneNotSupportedException e) {
            // can't happen!
            return null;
        }
    }

    /**
     * Draw a character on the supplied Surface.
     * 
     * @param aCharacter
     *                The character to draw.
     * @param aPoint
     *                The origin of the string.
     */
    public void draw(char aCharacter, Point aPoint) {
        draw(String.valueOf(aCharacter), aPoint);
    }

    /**
     * Transfer the contents of the supplied bitmap to the this surface with the
     * supplied mask. This method allows bitmaps to be transferred between
     * surfaces, clipped, and rotated as part of the copy operation.
     * 
     * @param aBitmap
     *                The bitmap transferred to this surface.
     * @param mask
     *                The bitmap mask for the graphics operation. Passing
     *                <code>null</code> will indicate a pure source operation
     *                <code>aSurface</code> to this surface.
     * @param aPoint
     *                The position in this surface where the source point of the
     *                of the supplied bitmap is drawn.
     */
    public void draw(Bitmap aBitmap, Bitmap mask, Point aPoint) {
        // The whole bitmap is used as the source rectangle, starting at 0,0 with the bitmap
        // extent.
        draw(
            aBitmap,
            mask,
            new Rectangle(new Point(0, 0), aBitmap.getExtent()),
            aPoint);
    }

    /**
     * Transfer the contents of the supplied bitmap onto this surface with the
     * supplied mask. This method allows bitmaps to be transferred between
     * surfaces, clipped, and rotated as part of the copy operation.
     * 
     * @param aBitmap
     *                The bitmap transferred to this surface.
     * @param mask
     *                The bitmap mask for the graphics operation. Passing
     *                <code>null</code> will indicate a pure source operation
     *                <code>aSurface</code> to this surface.
     * @param sourceRect
     *                The rectangle in source coordinates to be copied to this
     *                surface.
     * @param destPoint
     *                The position in this surface where the source point of the
     *                of the supplied bitmap is drawn.
     */
    public void draw(
        Bitmap aBitmap,
        Bitmap mask,
        Rectangle sourceRect,
        Point destPoint) {
        // Only the destination is translated; sourceRect stays in bitmap coordinates.
        primDraw(
            aBitmap,
            mask,
            sourceRect,
            transformation.transform(destPoint));
    }

    /**
     * Transfer the contents of the supplied bitmap to the this surface with the
     * supplied mask. This method allows bitmaps to be transferred between
     * surfaces, clipped, and rotated as part of the copy operation.
     * 
     * @param aBitmap
     *                The bitmap transferred to this surface.
     * @param mask
     *                The bitmap mask for the graphics operation. Passing
     *                <code>null</code> will indicate a pure source operation
     *                <code>aSurface</code> to this surface.
     * @param sourceRect
     *                The rectangle in source coordinates to be copied to this
     *                surface.
     * @param destStart
     *                The position in this surface where the source point of the
     *                of the supplied bitmap is drawn.
     * @param destStop
     *                The position in this surface where the destination point
     *                of the supplied bitmap is drawn.
     */
    public void draw(
        Bitmap aBitmap,
        Bitmap mask,
        Rectangle sourceRect,
        Point destStart,
        Point destStop) {
        primDraw(
            aBitmap,
            mask,
            sourceRect,
            transformation.transform(destStart),
            transformation.transform(destStop));
    }

    /**
     * Transfer the contents of the supplied bitmap onto this surface. This
     * method allows bitmaps to be transferred between surfaces, clipped, and
     * rotated as part of the copy operation.
     * 
     * @param aBitmap
     *                The bitmap transferred to this surface.
     * @param destPoint
     *                The position in this surface where the source point of the
     *                of the supplied bitmap is drawn.
     */
    public void draw(Bitmap aBitmap, Point destPoint) {
        // The rule is read at call time, so a temporary change such as in reverse applies here.
        draw(aBitmap, destPoint, attributes.rule);
    }

    /**
     * Transfer the contents of the supplied bitmap onto this surface. This
     * method allows bitmaps to be transferred between surfaces, clipped, and
     * rotated as part of the copy operation.
     * 
     * @param aBitmap
     *                The bitmap transferred to this surface.
     * @param destPoint
     *                The position in this surface where the source point of the
     *                of the supplied bitmap is drawn.
     * @param rule
     *		      The transfer rule for bitmap copy.
     */
    public void draw(Bitmap aBitmap, Point destPoint, int rule) {
        Point point = transformation.transform(destPoint);
        primDraw(aBitmap, point, rule);
    }

    /**
     * Transfer the contents of the supplied surface onto this surface. This
     * method allows bitmaps to be transferred between surfaces, clipped, and
     * rotated as part of the copy operation.
     * 
     * @param sourceSurface
     *                The src surface to be copied to this surface.
     * @param sourceRect
     *                The rectangle in source coordinates to be copied to this
     *                surface.
     * @param destPoint
     *                The position in this surface where the source point of the
     *                of the supplied bitmap is drawn.
     */
    public void draw(
        GraphicsSurface sourceSurface,
        Rectangle sourceRect,
        Point destPoint) {
        draw(
            sourceSurface,
            sourceRect,
            destPoint,
            getAttributes().rule);
    }

    /**
     * Transfer the contents of the supplied surface onto this surface. This
     * method allows bitmaps to be transferred between surfaces, clipped, and
     * rotated as part of the copy operation.
     * 
     * @param sourceSurface
     *                The src surface to be copied to this surface.
     * @param sourceRect
     *                The rectangle in source coordinates to be copied to this
     *                surface.
     * @param destPoint
     *                The position in this surface where the source point of the
     *                of the supplied bitmap is drawn.
     * @param rule
     *		      The transfer rule for this bitmap copy.
     */
    public void draw(
        GraphicsSurface sourceSurface,
        Rectangle sourceRect,
        Point destPoint,
        int rule) {
        // The source rectangle is translated by the source surface's own transformation and the
        // destination by this one, so each side uses its own coordinate origin.
        primDraw(
            sourceSurface,
            sourceSurface.transformation.transform(sourceRect),
            transformation.transform(destPoint),
            rule);
    }

    /**
     * Draw a line with the supplied points.
     * <p>
     * The width of the line is specified by
     * <code>attributes.lineWidth</code>, the foreground color by
     * <code>attributes.foregroundColor</code>, and the rule by
     * <code>attributes.rule</code>. The line is clipped according to the
     * surface size and <code>attributes.clipRect</code>.
     * <p>
     * 
     * @param start
     *                The start point for the line.
     * @param stop
     *                the stop point for the line.
     */
    public void draw(Point start, Point stop) {

        // A zero or negative line width draws nothing; the default lineWidth of 0 therefore makes
        // lines invisible until it is set.
        int lineWidth = getAttributes().lineWidth;
        if (lineWidth <= 0)
            return;

        Color aColor = getAttributes().foregroundColor;

        if (aColor != null) {
            if (isMonochrome()) {
                draw(start, stop, ((EGBitmapBundle) masks).getBitmap(aColor.equals(Color.white)
                        ? "white" : "black"));
            } else {
                // The brush is a lineWidth by lineWidth square of the foreground color, e.g. width
                // 3 gives a 3 by 3 bitmap.
                draw(
                    start,
                    stop,
                    new EGBitmap(lineWidth, lineWidth, getDepth(), aColor,
                            getPalette()));
            }
        }
    }

    /**
     * Draw the supplied line with the supplied mask.
     * <p>
     * The drawing rule will be the default rule. The line is clipped according
     * to the bitmap origin and the current clipping rect.
     * 
     * @param start
     *                The start point for the line.
     * @param stop
     *                the stop point for the line.
     * @param mask
     *                The bitmap mask for the operation to transfer the line
     *                onto this surface. Passing <code>null</code> will
     *                indicate a pure source operation <code>aSurface</code>
     *                to this surface.
     */
    public void draw(Point start, Point stop, Bitmap mask) {
        primDraw(
            transformation.transform(start),
            transformation.transform(stop),
            mask);
    }

    /**
     * Draw a rectangle with the supplied extents.
     * <p>
     * The outline color is specified by
     * <code>attributes.foregroundColor</code>, and the rule by
     * <code>attributes.rule</code>. The rectangle is clipped according to the
     * dimensions of the surface and <code>attributes.clipRect</code>. The
     * current <code>attributes.BackgroundColor</code> is used to fill in the
     * contents of the box. The <code>attributes.foregroundColor</code> will
     * make up the outside edge of the rectangle.
     * <p>
     * 
     * 
     * @param rect
     *                The rectangle describing the extent of the box in local
     *                coordinates.
     */
    public void draw(Rectangle rect) {

        // The background is filled first and the outline drawn over it; with lineWidth of 0 only
        // the fill happens.
        clear(rect); // fill in background

        int lineWidth = getAttributes().lineWidth;
        if (lineWidth <= 0)
            return;

        Color aColor = getAttributes().foregroundColor;

        if (aColor != null) {
            if (isMonochrome()) {
                draw(rect, ((EGBitmapBundle) masks).getBitmap(aColor.equals(Color.white)
                        ? "white" : "black"));
            } else {
                draw(
                    rect,
                    new EGBitmap(
                        lineWidth,
                        lineWidth,
                        getDepth(),
                        aColor,
                        getPalette()));
            }
        }
    }

    /**
     * Draw a rectangle with the supplied extents using the supplied mask.
     * <p>
     * The drawing rule will be the default rule. The line is clipped according
     * to the bitmap origin and the current clipping rect.
     * 
     * 
     * @param rect
     *                The rectangle describing the extent of the box in local
     *                coordinates.
     * @param mask
     *                The bitmap mask for the operation to transfer the line
     *                onto this surface. Passing <code>null</code> will
     *                indicate a pure source operation <code>aSurface</code>
     *                to this surface.
     */
    public void draw(Rectangle rect, Bitmap mask) {
        primDraw(
            transformation.transform(rect),
            mask);
    }

    /**
     * Draw a string on the supplied Surface.
     * 
     * @param aString
     *                The string to draw on this Surface.
     * @param destPoint
     *                The origin of the string on this Surface.
     */
    public void draw(String aString, Point destPoint) {
        primDraw(aString, transformation.transform(destPoint));
    }

    /**
     * Draw a string on the supplied Surface.
     * 
     * @param aString
     *                The string to draw.
     * @param clip
     *                The clip rectangle of the string.
     */
    public void draw(String aString, Rectangle clip) {
        draw(aString, clip, 0);
    }

    /**
     * Draw a string on the supplied Surface. The drawing begins at charOffet
     * into the string
     * 
     * @param aString
     *                The string to draw.
     * @param clip
     *                The clip rectangle of the string.
     * @param charOffset
     *                The index of the first character to be drawn.
     */
    public void draw(String aString, Rectangle clip, int charOffset) {
    	// The clip area is cleared before drawing so leftover text under it is erased; clear uses
    	// the untransformed clip because fill translates it itself.
    	clear(clip);
        primDraw(
            aString,
            transformation.transform(clip),
            charOffset);
    }

    /**
     * Repaint a rectangular area of the supplied surface using the supplied
     * bitmap mask. If the graphics mode is not compatible with the mask's
     * internal depth then appropriate color mapping will be performed.
     * 
     * @param rect
     *                The area of the surface to be repainted.
     * @param mask
     *                A description of the fill bitmap. The <code>mask</code>
     *                argument must not be null.
     */
    public void fill(Rectangle rect, Bitmap mask) {
        // A null rectangle is silently ignored rather than passed to the transformation.
        if (rect != null) {
            primFill(transformation.transform(rect), mask);
        }
    }

    /**
     * Return the value of the attribute <code>attributes</code>.
     * 
     * @return The value of the attribute <code>attributes</code>.
     */
    public GraphicsAttributes getAttributes() {
        return attributes;
    }

    /**
     * Return a copy of the bitmap encompassing <code>rect</code> in this
     * surface.
     * 
     * @param rect
     *                The surface relative rectangle describing the area to
     *                fetch.
     * @return The bitmap containing a copy of the rectangular area.
     */
    public Bitmap getBitmap(Rectangle rect) {

        // The copy area is translated, but the receiver size uses the untransformed width and
        // height, which translation does not change.
        Rectangle clip = transformation.transform(rect);
        Bitmap receiver = new EGBitmap(rect.width, rect.height, getDepth(),
                getPalette());
        primCopyRect(clip, new Point(), receiver);
        return receiver;
    }

    /**
     * Return the clip rectangle of this surface.
     * 
     * @return The overall clip of this surface.
     * @see GraphicsAttributes#getClipRect()
     */
    protected Rectangle getClipRect() {
        // The result is in device coordinates: the default full extent is already there, while an
        // attribute clip is translated first.
        Rectangle clipRect = getAttributes().getClipRect();
        if (clipRect == null) {
            return new Rectangle(new Point(0, 0), getExtent());
        } else {
            return getTransformation().transform(clipRect);
        }

    }

    /**
     * Return the default depth to be set on a new surface. It is the value
     * set through the method <code>setDefaultDepth</code>.
     * 
     * @return the default depth to be set on a new surface
     */
    public static int getDefaultDepth() {
        return defaultDepth;
    }

    /**
     * Return the default extent to be set on a new surface. It is the value
     * set through the method <code>setDefaultExtent</code>.
     * 
     * @return the default extent to be set on a new surface
     */
    public static Point getDefaultExtent() {
        return defaultExtent;
    }

    /**
     * Returns the number of bits per pixel for this surface.
     */
    public abstract int getDepth();

    /**
     * Returns the size of the bitmap description of this surface.
     * 
     * @return The size of this surface.
     */
    public abstract Point getExtent();

    /**
     * Return the value of the attribute <code>masks</code>.
     * 
     * @return The value of the attribute <code>masks</code>.
     */
    public static ResourceBundle getMasks() {
        return masks;
    }

    /**
     * Return the palette for this surface.
     * 
     * @return The surface palette.
     */
    public abstract Palette getPalette();

    /**
     * Return the palette used by a particular depth.
     * 
     * @return The palette for the depth.
     */
    public static Palette getPalette(int depth) {
        // Palettes are keyed by the depth as a decimal string, e.g. depth 8 looks up "8";
        // setPalettes must have been called first.
        return getPalettes().getPalette(Integer.toString(depth));
    }

    /**
     * 
     * Return the value of the attribute <code>palettes</code>.
     * 
     * @return The value of the attribute <code>palettes</code>.
     */
    public static EGPalettesBundle getPalettes() {
        return palettes;
    }

    /**
     * Return the current transformation for this GraphicsSurface.
     * 
     * @return The current transformation.
     */
    public GraphicsTransformation getTransformation() {
        return transformation;
    }

    /**
     * Indicates whether the supplied surface is monochrome or not. This
     * information is needed to be able to map a color to a two level bitmap.
     * 
     * @return <code>true</code> indicates a monochrome surface.
     *         <code>false</code> otherwise.
     */
    public boolean isMonochrome() {
        if (getDepth() == 1)
            return true;
        else
            return false;
    }

    /**
     * Copy a rectangular area of the supplied surface to the receiving bitmap.
     * 
     * @param anArea
     *                The area of the surface to copy.
     * @param origin
     *                The location in the receiver for the copy.
     * @param receiver
     *                The bitmap to receive the copy.
     */
    protected abstract void primCopyRect(
        Rectangle anArea,
        Point origin,
        Bitmap receiver);

    /**
     * Transfer the contents of the supplied surface onto this surface with the
     * supplied mask. This method allows bitmaps to be transferred between
     * surfaces, clipped, and rotated as part of the copy operation.
     * 
     * @param aBitmap
     *                The bitmap transferred to this surface.
     * @param mask
     *                The bitmap mask for the graphics operation. Passing
     *                <code>null</code> will indicate a pure source operation
     *                <code>aSurface</code> to this surface.
     * @param sourceRect
     *                The rectangle in source coordinates to be copied to this
     *                surface.
     * @param destPoint
     *                The position in this surface where the source point of the
     *                of the supplied bitmap is drawn.
     */
    protected abstract void primDraw(
        Bitmap aBitmap,
        Bitmap mask,
        Rectangle sourceRect,
        Point destPoint);

    /**
     * Transfer the contents of the supplied surface onto this surface with the
     * supplied mask. This method allows bitmaps to be transferred between
     * surfaces, clipped, and rotated as part of the copy operation.
     * 
     * @param aBitmap
     *                The bitmap transferred to this surface.
     * @param mask
     *                The bitmap mask for the graphics operation. Passing
     *                <code>null</code> will indicate a pure source operation
     *                <code>aSurface</code> to this surface.
     * @param sourceRect
     *                The rectangle in source coordinates to be copied to this
     *                surface.
     * @param destStart
     *                The position in this surface where the source point of the
     *                of the supplied bitmap is drawn.
     * @param destStop
     *                The offset from <code>destStart</code> to the position
     *                in this surface where the supplied bitmap's destination
     *                point is drawn.
     */
    protected abstract void primDraw(
        Bitmap aBitmap,
        Bitmap mask,
        Rectangle sourceRect,
        Point destStart,
        Point destStop);

    /**
     * Transfer the contents of the supplied surface onto this surface. This
     * method allows bitmaps to be transferred between surfaces, clipped, and
     * rotated as part of the copy operation.
     * 
     * @param aBitmap
     *                The bitmap transferred to this surface.
     * @param destPoint
     *                The position in this surface where the source point of the
     *                of the supplied bitmap is drawn.
     * @param rule
     *		      The transfer rule for bitmap copy.
     */
    protected abstract void primDraw(Bitmap aBitmap, Point destPoint, int rule);

    /**
     * Copy the contents of the supplied surface to this surface by mapping the
     * surface's pixels into the current graphics mode of this surface. This
     * method allows bitmaps to be transferred between surfaces, clipped, and
     * rotated as part of the copy operation.
     * 
     * @param aSurface
     *                The surface transferred to this surface.
     * @param sourceRect
     *                The rectangle in source coordinates to be copied to this
     *                surface.
     * @param destPoint
     *                The position in this surface where the source point of the
     *                of the supplied bitmap is drawn.
     * @param rule
     *		      how to map the source and dest bits
     */
    protected abstract void primDraw(
        GraphicsSurface aSurface,
        Rectangle sourceRect,
        Point destPoint, int rule);

    /**
     * Draw a line using the supplied bitmap on this surface. After
     * transformation, the supplied line and bitmap are assumed to be within the
     * receiving surfaces. The line is clipped according to the current line
     * width.
     * 
     * @param origin
     *                The start point of the line.
     * @param destination
     *                The end point of the line.
     * @param aBitmap
     *                The bitmap to transfer.
     */
    protected abstract void primDraw(
        Point origin,
        Point destination,
        Bitmap aBitmap);

    /**
     * Draw a rectangle using the supplied bitmap on this surface. After
     * transformation, the supplied rectangle and bitmap are assumed to be
     * within the receiving surfaces. The outline of the rectangle is clipped
     * according to the current line width.
     * 
     * @param aRectangle
     *                The description of the box to draw.
     * @param aBitmap
     *                The bitmap description of the object drawn. This should be
     *                null if no mask is used to define the object.
     */
    protected abstract void primDraw(Rectangle aRectangle, Bitmap aBitmap);

    /**
     * Draw a string at the supplied position in this surface.
     * 
     * @param aString
     *                The string to draw.
     * @param aPoint
     *                The position within this surface of the string's corner.
     */
    protected abstract void primDraw(String aString, Point aPoint);

    /**
     * Draw a string at the supplied position in this surface.
     * 
     * @param aString
     *                The string to draw.
     * @param aPoint
     *                The position within this surface of the string's corner.
     * @param clip
     *                The clip rectangle of the string.
     */
    protected abstract void primDraw(
        String aString,
        Point aPoint,
        Rectangle clip);

    /**
     * Draw a string at the supplied position in this surface. The drawing
     * begins at <code>charOffset</code> into <code>aString</code>
     * 
     * @param aString
     *                The string to draw.
     * @param clip
     *                The clip rectangle of the string.
     * @param charOffset
     *                The index of the first character to be drawn.
     */
    protected void primDraw(
        String aString,
        Rectangle clip,
        int charOffset) {

        // Fall back to the default font, and draw nothing if neither is available.
        Font font = getAttributes().getFont();
        if (font == null) {
            font = Font.getDefault();
        }
        if (font == null) {
            return;
        }
        // Text is laid out word by word inside clip, wrapping at its inclusive right edge and
        // advancing by one font height per line.
        int fHeight = font.getHeight();
        int x, y, right, bottom;
        x = clip.getLeft();
        y = clip.getTop();
        right = clip.getRight();
        bottom = clip.getBottom();
        int i, j;
        i = charOffset;
        Rectangle clipRect = getClipRect();
        // Nothing is drawn when the layout area lies wholly outside the surface clip; later
        // drawing is clipped to their overlap.
        if (!clip.intersects(clipRect)) {
            return;
        }
        clipRect = clip.intersection(clipRect);
        while (i < aString.length()) {
            char c = aString.charAt(i);
            // A run of whitespace is consumed together: CR or LF starts a new line, any other
            // whitespace advances by the width of a space.
            if (Character.isWhitespace(c)) { // process whitespace
                while (i < aString.length()
                        && Character.isWhitespace(aString.charAt(i))) {
                    c = aString.charAt(i++);
                    if (c == '\r' || c == '\n') {
                        x = clip.getLeft();
                        y += fHeight;
                    } else {
                        x += font.getWidth(' ');
                        // When a space pushes past the right edge, wrap, and stop if a full line
                        // no longer fits above the bottom.
                        if (x > right) {
                            x = clip.getLeft();
                            y += fHeight;
                            /* don't draw a line if we don't have a font height left */
                            if (y + fHeight > bottom)
                                return;
                        }
                    }
                }
                continue;
            }
            j = i;
            while (j < aString.length()
                    && !Character.isWhitespace(aString.charAt(j)))
                j++;
            String word = aString.substring(i, j);
            int wWidth = font.getWidth(word);
            // Wrap before a word whose last pixel (x + width - 1) would pass the inclusive right
            // edge; e.g. x 90, width 20, right 99 wraps.
            if ((x + wWidth - 1) > right) { // space needed will wrap
                x = clip.getLeft();
                y += fHeight;
            }
            // Stop once the line start is below the inclusive bottom.
            if (y > bottom)
                return;
            // After wrapping, a word still too wide for a full line is truncated to the characters
            // that fit; the rest continue on the next iteration.
            if ((x + wWidth - 1) > right) {
                // the word is wider than a line: draw only the part that fits
                j = i - 1;
                wWidth = 0;
                // The loop exits one character past the fit, so substring(i, j) excludes the
                // character that overflowed.
                do {
                    j++;
                    wWidth += font.getWidth(aString.charAt(j));
                } while (x + wWidth - 1 <= right);
                word = aString.substring(i, j);
                wWidth = font.getWidth(word);
            }
            // Advancing i to j skips exactly the characters drawn, so a truncated word resumes at
            // its first undrawn character.
            i = j;

            primDraw(word, new Point(x, y), clipRect);
            x += wWidth;
        }
    }

    /**
     * Repaint a rectangular area of the supplied surface using the supplied
     * bitmap mask.
     * 
     * @param anArea
     *                The area of the surface to be repainted.
     * @param aBitmap
     *                A description of the fill bitmap.
     */
    protected abstract void primFill(Rectangle anArea, Bitmap aBitmap);

    /**
     * Reverse the contents of the supplied Surface within the supplied area.
     * 
     * @param anArea
     *                The area of the surface to be repainted.
     */
    public void reverse(Rectangle anArea) {
        // The rule is saved and swapped to REVERSE_RULE so fill XORs instead of painting; it is
        // restored afterwards.
        int rule = getAttributes().rule;
        getAttributes().rule = GraphicsAttributes.REVERSE_RULE;
        if (isMonochrome()) {
            fill(anArea, ((EGBitmapBundle) masks).getBitmap("black"));
        } else {
            // Pixel 255 of the palette is XORed in, which assumes the palette has at least 256
            // entries at this depth.
            fill(
                anArea,
                new EGBitmap(16, 16, getDepth(), getPalette()
                    .colorOf(255), getPalette()));
        }
        // Not restored if fill throws, so an exception leaves the surface in REVERSE_RULE.
        getAttributes().rule = rule;
    }

    /**
     * Set the value of the attribute <code>attributes</code>.
     * 
     * @param newAttributes
     *                The new value for the attribute <code>attributes</code>.
     */
    public void setAttributes(GraphicsAttributes newAttributes) {
        attributes = newAttributes;
    }

    /**
     * Set the depth to be given to any new surface. By default this value is
     * simply set to 1 (monochrome).
     * 
     * @param newValue
     *                the depth to be set on a new surface
     */
    public static void setDefaultDepth(int newValue) {
        // Affects only surfaces created afterwards; existing surfaces keep their depth.
        defaultDepth = newValue;
    }

    /**
     * Set the size to be given to any new surface. By default this value is
     * simply set to 320x240.
     * 
     * @param newValue
     *                the default extent to be set on a new surface
     */
    public static void setDefaultExtent(Point newValue) {
        defaultExtent = newValue;
    }

    /**
     * Set the global set of masks for drawing operations.
     * 
     * @param aValue
     *                The new global set of masks.
     */
    public static void setMasks(ResourceBundle aValue) {
        // clear, draw and reverse cast this to EGBitmapBundle at depth 1, so a plain
        // ResourceBundle fails there.
        masks = aValue;
    }

    /**
     * 
     * Set the global set of palettes for drawing operations.
     * 
     * @param newValue
     *                The new value for attribute <code>palettes</code>.
     */
    public static void setPalettes(EGPalettesBundle newValue) {
        palettes = newValue;
    }

    /**
     * Set the transformation for this surface.
     * 
     * @param newValue
     *                The new value for the surface's transformation.
     */
    public void setTransformation(GraphicsTransformation newValue) {
        transformation = newValue;
    }
}
