package com.ibm.ive.egfx;

/**
 * A palette is a translation table for pixel values to concrete colors.  
 * <P>
 * Includes primitives for color mapping and color matching. 
 * <P>
 *
 */
public interface Palette {
    /**
     * The color definition for the supplied pixel value.
     * @param pixel The integer index of pixel within this palette.
     * @return The value of the pixel in this palette.
     */
    public Color colorOf(int pixel);
    
    /**
     * Return the length of the palette.
     * @return The length of the palette.
     */
    public int length();
    
    /**
     * Return the color in this palette nearest in appearance to the supplied color.
     * @param aColor The color to compare to this palette's color table.
     * @return The color from the palette preferred over all other colors
     * in the palette.
     */
    public Color nearestColor(Color aColor);

    /**
     * Find the pixel in this palette nearest in appearance to the supplied color.
     * @param aColor The color to compare to this palette's color table.
     * @return The pixel value preferred over all other pixels in the
     * palette.
     */
    public int nearestPixel(Color aColor) ;
}
