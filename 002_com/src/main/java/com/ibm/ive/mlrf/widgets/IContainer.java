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
	Page getRenderedPage();

	/**
	 * Returns true if the token can be visually on the screen when visible.
	 */
	boolean canShow(DisplayableObject obj);

	/**
	 * True if the tokens of this container may overlap: a token drawn again then has
	 * the siblings it overlaps drawn again too.
	 */
	boolean getOverlappingSupport();

	/**
	 * The tokens drawn after the given one that overlap it.
	 */
	java.util.Vector getOverlappedSiblingsFor(DisplayableObject obj);

	/**
	 * Called once a token of this container has been drawn.
	 */
	void postDisplay(com.ibm.ive.pgl.IOutputDevice outputDevice);

	/**
	 * Installs the input listeners of this container's tokens on the file's input event manager.
	 */
	void installInputEventListeners();

	/**
	 * Uninstalls the input listeners of this container's tokens.
	 */
	void uninstallInputEventListeners();

	/**
	 * Returns whether this is a renderer (the top of a rendering).
	 */
	boolean isRenderer();

	/**
	 * Get the page of the file this container belongs to, or null.
	 */
	Page getPage();

}
