package com.ibm.ive.mlrf.apis;

import com.ibm.ive.pgl.IFontMetrics;

/**
 * API interface for elements that have a font, i.e., Text, Statics, Buttons, and ToggleButtons.
 */
public interface IFont extends IDrawing {
	// implementors must implement:
	/**
	 * Expected to return a font instance on every call.
	 */
	public IFontMetrics getFont();
	/**
	 * Returns the font name of this element.
	 */
	public String getFontName();
	/**
	 * Sets the font name for this element.
	 */
	public void setFontName(String fontName);
}
