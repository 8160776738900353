package com.ibm.ive.egfx.tools.ui;

/**
 * Interface to handle toggling master palette state
 */
public interface IDefaultPaletteView {
	/**
	 * Switches between the master palette and the image's own palette.
	 */
	public void useMasterPalette(boolean show);
}
