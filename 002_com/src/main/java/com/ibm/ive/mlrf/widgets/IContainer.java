package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.pgl.IFontMetrics;

/**
 * The IContainer is a {@link IToken} capable to contain delegated {@link IToken}
 */
public interface IContainer extends IToken {
	/**
	 * Returns true if the token will be visually on the screen.
	 */
	boolean isShowing(DisplayableObject obj);
    
	/**
	* Returns true if the token will be fully visible on the screen.
	*/
	boolean isFullyShowing(DisplayableObject obj);
    
	/**
	 * Returns the font to be used by tokens inside this container.
	 * When initializing the font do the following steps:
	 * -If the fontName style is defined return it
	 * -If the fontName style is not defined get the font from the container
	 * -If no font was found defined by the style or get from the container
	 *    then look for a default font using the default getFont method
	 */
	IFontMetrics getFont();
    
	/*
	 * Methods for getting the x and y offsets relative to the start  
	 * coordinate of the DisplayableObject token.  These are usually 
	 * used by layout containers.
	 */
    
	int getXFor(DisplayableObject token);
	/**
	 * Container-relative offsets used by computeXPage and computeYPage; the token's alignment
	 * shift is subtracted from them.
	 */
	int getYFor(DisplayableObject token);
    
	/**
	 * This method returns the actual width given the prepared x coordinate
	 * for the token.
	 */
	int getInsetWidth();
    
	/**
	 * This method returns the actual height used given the prepared y coordinate
	 * for the token.
	 */
	int getInsetHeight();
    
	/**
	 * This method is used internally by the MLRF to make tokens appear inside a Container
	 * or File.
	 */
	void addToken(DisplayableObject token);
    
	/**
	 * Associates a DisplayableObject with a particular token id.
	 * Warning: the token ID should be unique to each File.
	 */
	public void putIdentifiedToken(String tokenId, DisplayableObject tkn);
    
	/**
	 * Returns whether this is an instance of DisplayableFile.
	 */
	boolean isFile();
    
	/**
	 * Returns whether this is an instance of PageWrapper.
	 */
	boolean isPage();
	
	/**
	 * Get the rendered page with this token is attached
	 */
	PageWrapper getRenderedPage();

    /**
     * False while the container's event queue is frozen; display, undisplay and refresh then queue
     * nothing.
     */
    boolean canDisplay();
}
