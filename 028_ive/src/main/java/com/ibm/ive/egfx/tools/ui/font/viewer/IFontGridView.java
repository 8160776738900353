package com.ibm.ive.egfx.tools.ui.font.viewer;

/**
 * Interface extending view for toggling font grid.
 */
public interface IFontGridView {
	/**
	 * Toggles font grid on/off
	 * @param showGrid - true indicates the grid should be shown 
	 */
	public void toggleFontGrid(boolean showGrid);
}
