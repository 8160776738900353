package com.ibm.ive.egfx.tools.ui;

/**
 * Gives the hover help text of a DrawingGrid cell.
 */
public interface DrawingGridHoverHelpListener {
	/**
	 * Fills event.helpText; cellIndex is -1 when no cell is under the mouse.
	 */
	public void getHoverText(DrawingGridHoverHelpEvent event);
}
