package com.ibm.ive.mlrf.apis;

import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.util.uri.URI;

/**
 * API interface for elements that have a background.
 */
public interface IBackground extends IBgColor {
	// implementors must implement:
	/**
	 * Sets the background image URI for this element.
	 */
	public void setBackground(URI backgroundURI);
	/**
	 * Set the background bitmap image for this element.
	 */
	public void setBackgroundBitmap(IBitmap bitmap);
	/**
	 * Sets the background image URI for this element, specifying whether or not it is to be tiled.
	 */
	public void setBackground(URI backgroundURI, boolean tiled);
	/**
	 * Get the background image URI for this element.
	 */
	public URI getBackground();
	/**
	 * Get the background bitmap for this element.
	 */
	public IBitmap getBackgroundBitmap();
	/**
	 * Set the tiled flag for this element.
	 */
	public void setTiled(boolean tiled);
	/**
	 * Get the tiled flag for this element.
	 */
	public boolean getTiled();
}
