package com.ibm.ive.egfx.tools.ui;

/**
 * Draws the cells of a DrawingGrid.
 */
public interface DrawingGridDrawCellListener {
	/**
	 * Called for each cell painted; the event object is reused between calls.
	 */
	public void handleEvent(DrawingGridDrawEvent event);
}
