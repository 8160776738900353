package com.ibm.ive.egfx.tools.ui;

/**
 * Interface to handle toggling font grid state
 */
public interface IFontGridView {
	/**
	 * Shows or hides the glyph guide lines in each font cell.
	 */
	public void toggleFontGrid(boolean show);
}
