package com.ibm.ive.egfx.tools.ui;

/**
 * Interface to handle toggling master palette state and 
 * toggling ignore transparency state.
 */
public interface IImageViewer {
	public void useMasterPalette(boolean show);
	/**
	 * Drops or restores the image's transparent pixel.
	 */
	public void ignoreTransparency(boolean ignore);
}
