package com.ibm.ive.bmg;

/**
 * Describes a requested or registered font; it stays usable until dispose() drops its factory.
 */
public class BmgFontData {

    private String fName;
    private int fHeight, fStyle;
    private IBmgFontFactory fFontFactory;

    public BmgFontData(IBmgFontFactory fontFactory, String name, int height, int style) {
        fFontFactory = fontFactory;
        fName = name;
        fHeight = height;
        fStyle = style;
    }

    /**
     * Returns the font of the given height, created by the
     * font factory which handles this type of fonts.
     */
    public BmgFont getFont(int height) {
        if (isDisposed()) {
            throw new BmgError(BmgMsg.getString("BMG026", "BmgFontData"));
        }
        return fFontFactory.getFont(this, height);
    }

    /**
     * Returns the font with the height of this font data, created by
     * the font factory which handles this type of fonts.
     */
    public BmgFont getFont() {
        if (-1 == fHeight) {
            // A height of -1 means unknown, and such fonts are created at 12 pixels.
            return getFont(12); // unknown height, use 12
        } else {
            return getFont(fHeight);
        }
    }

    /*
     * Returns the name of the font to search for.
     */
    public String getName() {
        return fName;
    }

    /**
     * Returns the height of the font to search for.
     */
    public int getHeight() {
        return fHeight;
    }

    /**
     * Returns the style of the font to search for.
     */
    public int getStyle() {
        return fStyle;
    }

    IBmgFontFactory getFontFactory() {
        return fFontFactory;
    }

    /** deregisters from the font factory, which shall handle this object. */
    public void dispose() {
        // The factory is cleared after deregistering, so isDisposed() turns true and getFont()
        // throws from then on; a second dispose() throws NullPointerException.
        fFontFactory.dispose(this);
        fFontFactory = null;
    }

    public boolean isDisposed() {
        if (null == fFontFactory) {
            return true;
        }
        return false;
    }
}
