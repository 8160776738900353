package com.ibm.ive.egfx;

/**
 * Type GraphicAttributes describes the characteristics of a graphics drawing
 * style.
 * 
 */

public class GraphicsAttributes implements Cloneable {

    /**
     * Causes source pixels to replace target pixels.
     * 
     * @see GraphicsAttributes#rule
     */
    public final static int ERASE_RULE = 1;

    /**
     * Causes source pixels to replace target pixels and target pixels to
     * replace everything else.
     * 
     * @see GraphicsAttributes#rule
     */
    public final static int OVER_RULE = 3;

    /**
     * Causes source pixels to be XORed with target pixels.
     * 
     * @see GraphicsAttributes#rule
     */
    public final static int REVERSE_RULE = 6;

    /**
     * Causes source pixels to replace target pixels that match either the
     * background or foreground color.
     * 
     * @see GraphicsAttributes#rule
     */
    public final static int UNDER_RULE = 7;

    /**
     * The color used to paint in a drawing operation.
     */
    public Color foregroundColor = Color.black;

    /**
     * The color used to fill backgrounds.
     */
    public Color backgroundColor = Color.white;

    /**
     * The font used in character drawing operations.
     */
    public Font font;

    /**
     * The thickness of a line used in drawing operations.
     */
    public int lineWidth = 0;

    /**
     * The transfer rule used to transfer pixels in a drawing operation.
     */
    public int rule = OVER_RULE;

    /**
     * The clipping rectangle that is used to clip any values in drawing
     * operations
     */
    private Rectangle clipRect = null;

    /**
     * Constructs a new GraphicsAttributes with the default settings.
     * 
     * @see GraphicsAttributes#foregroundColor
     * @see GraphicsAttributes#backgroundColor
     * @see GraphicsAttributes#font
     * @see GraphicsAttributes#lineWidth
     * @see GraphicsAttributes#rule
     */
    public GraphicsAttributes() {
        // The field initializer already sets OVER_RULE; this repeats it so the constructor alone
        // states the default rule.
        rule = OVER_RULE;
        // The default font may be null on some platforms; text drawing falls back to
        // Font.getDefault() again and skips drawing when both are null.
        font = Font.getDefault();
    }

    /**
     * Return an object that is a copy of the supplied object.
     * 
     * @return A copy of the object.
     */
    public Object clone() {
        try {
            // Shallow copy: colors, font and the clip rectangle are shared with the original, so
            // mutating a shared Rectangle passed to setClipRect affects every copy.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Can't happen!
            return null;
        }
    }

    /**
     * Return the current clip rectangle.
     * 
     * @return The current clip rectangle.
     */
    public Rectangle getClipRect() {
        // Null means no clip beyond the surface extent; GraphicsSurface.getClipRect turns null
        // into the full surface rectangle.
        return clipRect;
    }

    /**
     * Return the current font.
     * 
     * @return The current font.
     */
    public Font getFont() {
        return font;
    }

    /**
     * Set the current clip rectangle.
     * 
     * @param newValue
     *                The new value for the current clip rectangle.
     */
    public void setClipRect(Rectangle newValue) {
        // The rectangle is stored by reference, in untransformed coordinates; the surface
        // translates it each time it computes the effective clip.
        clipRect = newValue;
    }

    /**
     * Set the value of the attribute <code>font</code>. This attribute is
     * used when drawing with strings or characters. The default font, which is
     * platform dependent is used when this value is null.
     * 
     * @param newValue
     *                The new value for attribute font.
     */
    public void setFont(Font newValue) {
        // Null is allowed and means the platform default font is used at draw time.
        font = newValue;
    }

}
