package com.ibm.ive.bmg;

public abstract class BmgGC {

    /**
     * New GCs start with black, no line pattern and an empty clip rectangle at the origin.
     */
    private BmgColor fColor;
    /**
     * Subclasses keep fPixel in step with fColor through setPixel, which setColor always calls.
     */
    protected int fPixel; // do not set directly; see method setPixel()
    private int fLinePattern;
    private int fClipX, fClipY, fClipWidth, fClipHeight;
    private BmgFont fFont = null;

    public BmgGC() {
        fColor = BmgColor.black;
        fLinePattern = 0;
        // A clip of 0 by 0 covers no area until the caller sets a real clip rectangle.
        setClipRectangle(new BmgRectangle(0, 0, 0, 0));
    }

    public abstract void dispose();

    /**
     * Draws the outline of an arc within the specified rectangle.
     *
     * 	@param x the x coordinate of the upper left corner of the arcs
     * 	  			bounding rectangle
     * 	@param y the y coordinate of the upper left corner of the arcs
     * 			bounding rectangle
     * 	@param width the width of the arcs bounding rectangle
     * 	@param height the height of the arcs bounding rectangle
     * 	@param startAngle the beginning (in degrees) of the arcs angular
     * 			range
     * 	@param arcAngle the extent (in degrees) of the arcs angular range; if this
     * 			value is negative, the range extends clockwise
     * 			from the start angle, otherwise it extends
     * 			counterclockwise.	
     *   
     *  @return RC
     */
    public abstract int drawArc(int x, int y, int width, int height, int startAngle, int arcAngle);

    /**
     * Draws the given characters using the receiver's current font and 
     * foreground color. No tab expansion or carriage return processing
     * will be performed. The background of the rectangular area
     * where the characters are being drawn will not be modified.
     *
     * @param chars the characters to be drawn
     * @param x the x coordinate of the top left corner of the 
     * 		  		rectangular area where the string is to be drawn
     * @param y the y coordinate of the top left corner of the 
     * 		  		rectangular area where the string is to be drawn
     */
    public abstract int drawChars(char[] chars, int x, int y);

    /**
     * Draws the outline of the specified ellipse.
     *
     * @param x the x coordinate of the upper left corner of the elipses
     * 		bounding rectangle
     * @param y the y coordinate of the upper left corner of the elipses
     * 		bounding rectangle
     * @param width the width of the elipses bounding rectangle
     * @param height the height of the elipses bounding rectangle
     */
    public abstract int drawEllipse(int x, int y, int width, int height);

    /**
     * Draws the outline of the specified polygon.
     *
     * @param xs the x coordinate of the polygon
     * @param ys the y coordinate of the polygon
     * @param count Integer for count.<p>A range of int is pointed out.</p>
     */
    public int drawPolygon(int[] xs, int[] ys, int count) {
        // Returns 0 without drawing when count is 0 or less, exceeds either array, or the arrays
        // differ in length.
        if (count <= 0) {
            return 0; /* nothing to draw */
        }
        if ((count > xs.length) || (count > ys.length)) {
            return 0; /* nothing to draw */
        }
        if (xs.length != ys.length) {
            return 0; /* nothing to draw */
        }
        // Copies the first count points and repeats the first point at the end so
        // the polyline closes; e.g. 3 points give 4 points ending at the start.
        int[] xse = new int[count + 1];
        int[] yse = new int[count + 1];
        int i;
        for (i = 0; i < count; i++) {
            xse[i] = xs[i];
            yse[i] = ys[i];
        }
        xse[i] = xs[0];
        yse[i] = ys[0];
        return drawPolyline(xse, yse, xse.length);
    }

    /**
     * Draws the given sequence 2-tuples of x and y coordinates as a
     * consecutive sequence of line segments. Allways use the x/y 
     * coordinates of the last segment as the x/y coordinates of the
     * next segment. This means every segment shares a point with
     * his neigbours.
     *
     * @param xs the x coordinates of the polyline
     * @param ys the y coordinates of the polyline
     * @param count Integer for count.<p>A range of int is pointed out.</p>
     */
    public abstract int drawPolyline(int[] xs, int[] ys, int count);

    /**
     * Draws the given string using the receiver's current font and 
     * foreground color. No tab expansion or carriage return processing
     * will be performed. The background of the rectangular area
     * where the string is being drawn will not be modified.
     *
     * @param string the string to be drawn
     * @param x the x coordinate of the top left corner of the 
     * 		  		rectangular area where the string is to be drawn
     * @param y the y coordinate of the top left corner of the 
     * 		  		rectangular area where the string is to be drawn
     */
    public int drawString(String string, int x, int y) {
        // A null string throws NullPointerException before any drawing starts.
        return drawChars(string.toCharArray(), x, y);
    }

    /**
     * Draws a region of the given image into this GC 
     *
     * @param image the image to draw
     * @param dstX the x coordinate in the GC to draw the region at
     * @param dstY the y coordinate in the GC to draw the region at
     * @param srcX the x coordinate of the upper left corner of the region
     *	in the image
     * @param srcY the y coordinate of the upper left corner of the region
     *	in the image
     * @param srcWidth the width of the region in the image and in the GC
     * @param srcHeight the height of the region in the image and in the GC
     */
    public abstract int drawImage(BmgImage image, int dstX, int dstY, int srcX, int srcY, int srcWidth, int srcHeight);

    /**
     * Draws the whole given image into this GC 
     *
     * @param image the image to draw
     * @param dstX the x coordinate in the GC to draw the image at
     * @param dstY the y coordinate in the GC to draw the image at
     */
    public int drawImage(BmgImage image, int dstX, int dstY) {
        // Draws the whole image, using its own width and height as the source region from (0, 0).
        return drawImage(image, dstX, dstY, 0, 0, image.getWidth(), image.getHeight());
    }

    /**
     * Draws the line, using the receiver's current foreground color, 
     * the current line pattern and clipped to the current clipping
     * rectangle, between the points (x1, y1) and (x2, y2).
     *
     * @param x1 the x coordinate of the first point
     * @param y1 the y coordinate of the first point
     * @param x2 the x coordinate of the second point
     * @param y2 the y coordinate of the second point
     */
    public abstract int drawLine(int x1, int y1, int x2, int y2);

    /**
     * Draws the pixel at (x, y) on the receiver.
     *
     * @param x the x coordinate of the point to be drawn
     * @param y the y coordinate of the point to be drawn
     */
    public int drawPixel(int x, int y) {
        // A single pixel is drawn as a line of zero length, so it follows the same color, pattern
        // and clipping as lines.
        return drawLine(x, y, x, y);
    }

    /**
     * Draws the outline of the rectangle specified by x, y, width and
     * height.
     *
     * @param x the x coordinate of the upper left corner of the rectangle
     * @param y the y coordinate of the upper left corner of the rectangle
     * @param width the width of the rectangle
     * @param height the height of the rectangle
     */
    public abstract int drawRectangle(int x, int y, int width, int height);

    /**
     * Draws the outline of the specified round rectangle.
     *
     * @param x the x coordinate of the upper left corner of the rundes 
     * 		rectangle
     * @param y the y coordinate of the upper left corner of the rundes 
     * 		rectangle
     * @param width the width of the rundes rectangle
     * @param height the height of the rundes rectangle
     * @param arcWidth the lengths of the horizontal and vertical axis 
     * 		of an ellipse that spans the corners of the rundes rectangle
     *		(in pixel)
     * @param arcHeight the lengths of the horizontal and vertical axis of 
     * 		an ellipse that spans the corners of the rundes rectangle
     *		(in pixel)
     */
    public abstract int drawRoundRectangle(int x, int y, int width, int height, int arcWidth, int arcHeight);

    /**
     * Fills the interior of the specified Arc.
     *
     * @param x the x coordinate of the upper left corner of the filled 
     * 		rectangle
     * @param y the y coordinate of the upper left corner of the filled
     * 		rectangle
     * @param width the width of the filled rectangle
     * @param height the height of the filled rectangle
     * @param startAngle the beginning (in degrees) of the arcs angular
     * 		range
     * @param arcAngle the extent (in degrees) of the arcs angular range; if this
     * 		value is negative, the range extends clockwise from the 
     * 		start angle, otherwise it extends counterclockwise.	
     */
    public abstract int fillArc(int x, int y, int width, int height, int startAngle, int arcAngle);

    /**
     * Fills the interior of the specified ellipse.
     *
     * @param x the x coordinate of the upper left corner of the filled 
     * 		rectangle
     * @param y the y coordinate of the upper left corner of the filled 
     * 		rectangle
     * @param width the width of the filled rectangle
     * @param height the height of the filled rectangle
     */
    public abstract int fillEllipse(int x, int y, int width, int height);

    /**
     * Fills the interior of the specified polygon.
     *
     * @param xs the x coordinate of the polygon
     * @param ys the y coordinate of the polygon
     * @param count Integer for count.<p>A range of int is pointed out.</p>
     */
    public abstract int fillPolygon(int[] xs, int[] ys, int count);

    /**
     * Fills the interior of the rectangle specified by the arguments.
     * 
     * @param x the x coordinate of the upper left corner of the region
     * @param y the y coordinate of the upper left corner of the region
     * @param width the width of the region
     * @param height the height of the region
     */
    public abstract int fillRectangle(int x, int y, int width, int height);

    /**
     * Fills the interior of the specified round rectangle.
     *
     * @param x the x coordinate of the upper left corner of the rundes 
     * 		rectangle
     * @param y the y coordinate of the upper left corner of the rundes 
     * 		rectangle
     * @param width the width of the rundes rectangle
     * @param height the height of the rundes rectangle
     * @param arcWidth the lengths of the horizontal and vertical axis of 
     * 		an ellipse that spans the corners of the rundes rectangle
     * 		(in pixel) 
     * @param arcHeight lengths of the horizontal and vertical axis of 
     * 		an ellipse that spans the corners of the rundes rectangle
     * 		 (in pixel) 
     */
    public abstract int fillRoundRectangle(int x, int y, int width, int height, int arcWidth, int arcHeight);

    /**
     * Returns a rectangle describing the area that can be drawn into
     * safely (the clip area).  
     */
    public BmgRectangle getClipRectangle() {
        // A new rectangle is returned each time, so changing it does not move the clip.
        return new BmgRectangle(fClipX, fClipY, fClipWidth, fClipHeight);
    }

    /**
     * Returns the color in which all drawing is done.
     */
    public BmgColor getColor() {
        return fColor;
    }

    /**
     * Returns the font in which all drawing is done.
     */
    public BmgFont getFont() {
        return fFont;
    }

    /**
     * Returns the image as target of all drawing operations. 
     */
    public abstract BmgImage getImage();

    /**
     * Returns the actual line segmentation used for drawing operations, e.g.
     * draw horizontal line.
     */
    public int getLinePattern() {
        return fLinePattern;
    }

    /**
     * Returns true in case of this GC is a DisplayGC. False otherwise.
     */
    public boolean isDisplayGC() {
        return false;
    }

    /**
     * Returns true in case of this GC is already disposed. False otherwise.
     */
    public abstract boolean isDisposed();

    /**
     * Sets the receivers clipping area to the given rectangle.
     *
     * @param clipRect the new clipping area; its width and height
     * 		  		must not be negative
     */
    public void setClipRectangle(BmgRectangle clipRect) {
        setClipRectangle(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
    }

    /**
     * Sets the receivers clipping area to the given rectangle.
     *
     * @param x the x coordinate of the upper left corner of the clipping area
     * @param y the y coordinate of the upper left corner of the clipping area
     * @param width the width of the clipping area; must not be negative
     * @param height the height of the clipping area; must not be negative
     */
    public void setClipRectangle(int x, int y, int width, int height) {
        // A negative size throws before any field changes, so the old clip stays intact.
        if (width < 0) {
            throw new IllegalArgumentException();
        }
        if (height < 0) {
            throw new IllegalArgumentException();
        }
        fClipX = x;
        fClipY = y;
        fClipWidth = width;
        fClipHeight = height;
    }

    /**
     * Sets the color into which the receiver will draw.
     *
     * @param color the new color (or null for black).
     */
    public void setColor(BmgColor color) {
        // A null color falls back to black, so fColor is never null.
        if (color == null) {
            color = BmgColor.black;
        }
        fColor = color;
        setPixel(color);
    }

    /**
     * Set the font as attribute for a GC. All later drawing operations
     * with this GC uses this font by default.
     */
    public void setFont(BmgFont font) {
        fFont = font;
    }

    /**
     * Set the pixel (color) to draw with. Subclasses override this;
     * the default implementation throws a BmgError.
     */
    protected void setPixel(BmgColor color) {
        // The base class has no pixel format, so calling setColor on a subclass that does not
        // override this throws.
        throw new BmgError(BmgMsg.getString("BMG021"));
    }

    /**
     * Sets the line pattern that will be used when drawing lines.
     * Values below 1 are stored as 0.
     *
     * @param pattern the pattern to use for lines
     */
    public void setLinePattern(int pattern) {
        // A pattern of 0 or below is stored as 0.
        if (pattern > 0) {
            fLinePattern = pattern;
        } else {
            fLinePattern = 0;
        }
    }
}
