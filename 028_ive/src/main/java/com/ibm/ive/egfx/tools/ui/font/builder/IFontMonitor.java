package com.ibm.ive.egfx.tools.ui.font.builder;

/**
 * Told by EFontBuilder each time a glyph is done (progress of a font creation).
 */
public interface IFontMonitor {
	/**
	 * Called once per glyph drawn, in the display's thread: as many calls as characters across all
	 * ranges.
	 */
	public void glyphDone();
}
