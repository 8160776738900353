package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.pgl.Color;

/**
 *This interface represents a Page.
 *It is a DisplayableContainer with several default behavior: 
 * it can be scrolled, it has a body color and a content.
 */
public interface IPage extends IContainer {
    /**
     * Scrolls the content of the page by an amount of
     * x- and y- pixels.
     *
     * @param x                      horizontal number of pixels to scroll by
     * @param y                      vertical number of pixels to scroll by
     */
    public void scrollBy(int x, int y);

    /**
     * Scrolls the document to the anchor named with symbolicName.
     * @param symbolicName  the symbolic name      
     * @return   true if the anchor was found, false otherwise.
     */
    public boolean jumpTo(String symbolicName);

	/**
	 * Returns the Scrolling Wrapper of this Page.
	 * @return  this page's ScrollingWrapper
	 */
	public ScrollingWrapper getScrollingWrapper();

    /**
     * Returns the full width of the page content.
     */
	public int getContentFullWidth();

	/**
	 * Returns the full height of the page content.
	 */
	public int getContentFullHeight();
	/**
	 * Returns the body color of the page.
	 * @return the body color.
	 */
	public Color getBodyColor(); 
}
