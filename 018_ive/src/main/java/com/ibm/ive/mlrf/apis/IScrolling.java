package com.ibm.ive.mlrf.apis;

/**
 * API interface for elements that are scrollable, <i>i.e</i>,
 * that have content, and whose content cannot be completely
 * displayed at one time.
 */
public interface IScrolling
{
    // implementors must implement:
    /**
     * Scroll up.
     */
    public void scrollUp  ();

    /**
     * Scroll up a specified number of pixels.
     */
    public void scrollUp  (int pixels   );

    /**
     * Scroll down.
     */
    public void scrollDown();

    /**
     * Scroll down a specified number of pixels.
     */
    public void scrollDown(int pixels   );

    /**
     * Scroll right.
     */
    public void scrollRight();

    /**
     * Scroll right a specified number of pixels.
     */
    public void scrollRight(int pixels  );

    /**
     * Scroll left.
     */
    public void scrollLeft ();

    /**
     * Scroll left a specified number of pixels.
     */
    public void scrollLeft (int pixels  );

	/**
	 * Returns the content width in pixel.
	 */
    public int getContentFullWidth();

    /**
     * Returns the content height in pixel.
     */
    public int getContentFullHeight();
}
