package com.ibm.ive.bmg;

/**
 * Base font; subclasses supply the metrics and the disposal, while widths are built from
 * getCharWidth.
 */
public abstract class BmgFont {
    /** normal */
    public static final int NORMAL = 0;
    /** bold */
    public static final int BOLD = 1;
    /** italic */
    public static final int ITALIC = 2;
    /** bold italic */
    public static final int BOLD_ITALIC = 3;
    private BmgFontData fFontData = null;

    protected BmgFont(BmgFontData fontData) {
        fFontData = fontData;
    }

    /**
     *  Disposes of a font once it is no longer needed.
     */
    public abstract void dispose();

    /**
     *  Returns the name of the font.
     */
    public abstract String getName();

    /**
     *  Returns the total height of a character (in pixels).
     *
     *  @return height
     */
    public int getHeight() {
        // Line height is leading plus ascent plus descent, e.g. 2 + 10 + 3 = 15 pixels.
        return (getLeading() + getAscent() + getDescent());
    }

    /**
     *  Returns the leading of the font (in pixels).
     *
     *  @return leading
     */
    public abstract int getLeading();

    /**
     *  Returns the height of character above the baseline (in pixels).
     *
     *  @return ascent
     */
    public abstract int getAscent();

    /**
     *  Returns the height of any character's descender (in pixels).
     *
     *  @return descent
     */
    public abstract int getDescent();

    /**
     *  Returns the width (in pixels) of the specified character.
     *
     *  @param character the character to get the width of.
     */
    public abstract int getCharWidth(char character);

    /**
     *  Returns the width (in pixels) of the specified array of characters.
     *
     *  @param chars the array of characters.
     *
     *  @return  width of the characters
     */
    public int getCharsWidth(char[] chars) {
        // Sum of single character widths with no kerning; an empty array gives 0 and a null array
        // throws.
        int width = 0;
        for (int i = 0; i < chars.length; i++) {
            width += getCharWidth(chars[i]);
        }
        return width;
    }

    /**
     *  Returns the width (in pixels) of the specified string.
     *
     *  @param string the string to get the width of.
     *
     *  @return  width of the string
     */
    public int getStringWidth(String string) {
        return getCharsWidth(string.toCharArray());
    }

    /**
     *  Returns the style of the font: NORMAL, BOLD, ITALIC or BOLD_ITALIC.
     *
     *  @return style
     */
    public abstract int getStyle();

    /**
     *  Returns the fontData for the font.
     */
    public BmgFontData getFontData() {
        return fFontData;
    }

    /**
     *  Returns true if the font has already been disposed.
     */
    public abstract boolean isDisposed();

    /**
     *  Renders the specified characters into the image.
     *  The default implementation draws nothing and returns 0.
     *
     *  @param gc the GC to draw with
     *  @param image the target image
     *  @param chars the characters to render
     *  @param  x start pos x of string 
     *  @param  y baseline of string 
     *
     *  @return  the final pos_x of the string
     */
    protected int render(BmgGC gc, BmgImage image, char[] chars, int x, int y) {
        return 0;
    }
}
