package com.ibm.ive.egfx.tools.ui.image.viewer;

/**
 * View options for palette-based images; the image viewer applies both settings to the loaded
 * image at once.
 */
public interface IImageViewer {


	/**
	 * Indicates whether the master palette should be used.
	 */
	void useMasterPalette(boolean useMaster);

	/**
	 * Indicates whether transparency should be ignore.  Setting it to
	 * ignore should have the same result as setting an images transparent
	 * pixel to -1.
	 */
	void ignoreTransparency(boolean ignore);

}
