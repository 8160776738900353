package com.ibm.ive.egfx;

/**
 * A ScreenSurface is a bitmap surface on the buffer of a display.  Every
 * drawing operation is written through to the display.
 * <p>
 * Drawing operations synchronize on the display to ensure that graphics
 * operations are atomic and that threads are not asynchronously modifying the
 * contents of the surface.
 *
 *
 */
public class ScreenSurface extends BitmapSurface {

    /**
     * The display associated with this screen surface:
     */
    private Display display;
    /**
     * Construct a new screen surface on the default display.
     */
    public ScreenSurface(){
        this(Display.getDefaultDisplay());
    }
    /**
     * Construct a new screen surface on the supplied display. 
     * @param display The display to be used with this screen surface.
     */
    public ScreenSurface(Display display){
        // The surface draws into the display's buffer; each primitive then pushes the changed area
        // to the screen.
        super(display.getBuffer());
        setDisplay(display);
    }
    /**
     * Return the display associated with this screen surface. 
     * @return the display associated with this screen surface.
     */
    private Display getDisplay() {
		return display;
	}

    protected void primDraw(
        Bitmap source,
        Bitmap halftone,
        int rule,
        Point destOrigin, 
        Point sourceOrigin, 
        Point extent, 
        Rectangle clip) {
            // Holding the display lock across the draw and the write-through keeps another thread
            // from drawing between them.
            synchronized (getDisplay()) {
                
                super.primDraw(source, halftone, rule, destOrigin, sourceOrigin, extent, clip);
                
                // The refreshed area is the destination extent, not intersected with clip.
                Rectangle rect = new Rectangle(destOrigin, extent);

                // write the bits through to the display
                
                getDisplay().display(getBitmap(), rect);
            }
    }
    /* (non-Javadoc)
     * @see com.ibm.ive.egfx.GraphicsSurface#primDraw(com.ibm.ive.egfx.Bitmap, com.ibm.ive.egfx.Bitmap, com.ibm.ive.egfx.Rectangle, com.ibm.ive.egfx.Point, com.ibm.ive.egfx.Point)
     */
    protected void primDraw(Bitmap bitmap, Bitmap mask, Rectangle sourceRect, Point destStart, Point destStop){
        synchronized (getDisplay()) {
        	// The region is widened by the bitmap extent on every side so a brush painted at
        	// either endpoint is covered.
        	Point min = destStart.min(destStop).subtract(bitmap.getExtent());
        	Point max = destStart.max(destStop).add(bitmap.getExtent());
        	Rectangle drawRect = getClipRect().intersection(new Rectangle(min, max.subtract(min)));
        	// Nothing visible can change when the area lies outside the clip, so drawing and
        	// refresh are skipped.
        	if (drawRect.getWidth() <= 0 || drawRect.getHeight() <= 0)
        		return;
            super.primDraw(bitmap, mask, sourceRect, destStart, destStop);
            // write the bits through to the display
            getDisplay().display(getBitmap(), drawRect);
            }
    }
    
    
    protected void primDraw(Bitmap bitmap, Point destPoint, int rule) {
    	// No lock or write-through is done here; the result reaches the screen only if the
    	// superclass routes it through another overridden primitive.
    	super.primDraw(bitmap, destPoint, rule);
    }
    /* (non-Javadoc)
     * @see com.ibm.ive.egfx.GraphicsSurface#primDraw(com.ibm.ive.egfx.Point, com.ibm.ive.egfx.Point, com.ibm.ive.egfx.Bitmap)
     */
    protected void primDraw(Point start, Point stop, Bitmap mask){
        synchronized (getDisplay()) {
        	// Widened by the line width so thick line edges fall inside the refreshed area.
        	Point min = start.min(stop).subtract(getAttributes().lineWidth);
        	Point max = start.max(stop).add(getAttributes().lineWidth);
        	Rectangle drawRect = getClipRect().intersection(new Rectangle(min, max.subtract(min)));
        	if (drawRect.getWidth() <= 0 || drawRect.getHeight() <= 0)
        		return;
            super.primDraw(start, stop, mask);
 
            // write the bits through to the display
            getDisplay().display(getBitmap(), drawRect);
            }
    }
    /* (non-Javadoc)
     * @see com.ibm.ive.egfx.GraphicsSurface#primDraw(com.ibm.ive.egfx.Rectangle, com.ibm.ive.egfx.Bitmap)
     */
    protected void primDraw(Rectangle rect, Bitmap mask) {
        synchronized (getDisplay()){
            super.primDraw(rect, mask);

            // write the bits through to the display
            getDisplay().display(getBitmap(), rect);
        }
    }
    /* (non-Javadoc)
     * @see com.ibm.ive.egfx.GraphicsSurface#primDraw(java.lang.String, com.ibm.ive.egfx.Point)
     */
    protected void primDraw(String aString, Point aPoint){
        synchronized (getDisplay()) {
            super.primDraw(aString, aPoint);

            // Falls back to the default font to size the refresh; if none exists the string's
            // pixels are not written through.
            GraphicsAttributes attr = getAttributes();
            Font font = attr.getFont();
            if (font == null){
                font = Font.getDefault();
            }
            if (font != null){
                Point extent = new Point(font.getWidth(aString), font.getHeight());
                getDisplay().display(getBitmap(), new Rectangle(aPoint, extent));
            }
            
        }
    }
    /* (non-Javadoc)
     * @see com.ibm.ive.egfx.GraphicsSurface#primDraw(java.lang.String, com.ibm.ive.egfx.Point, com.ibm.ive.egfx.Rectangle)
     */
    protected void primDraw(String aString, Point aPoint, Rectangle clip){
        synchronized (getDisplay()) {
            super.primDraw(aString, aPoint, clip);

            GraphicsAttributes attr = getAttributes();
            Font font = attr.getFont();
            if (font == null){
                font = Font.getDefault();
            }
            if (font != null){
                Point extent = new Point(font.getWidth(aString), font.getHeight());
                getDisplay().display(getBitmap(), new Rectangle(aPoint, extent));
            }
            
        }
    }
    /* (non-Javadoc)
     * @see com.ibm.ive.egfx.GraphicsSurface#primFill(com.ibm.ive.egfx.Rectangle, com.ibm.ive.egfx.Bitmap)
     */
    protected void primFill(Rectangle rect, Bitmap mask){
        synchronized (getDisplay()) {
            super.primFill(rect, mask);

            // write the bits through to the display
            getDisplay().display(getBitmap(), rect);
        }     
    }
      
    /**
     * Set the value of <code>display</code>
     */
    private void setDisplay(Display newValue) {
        display = newValue;
    }
}
