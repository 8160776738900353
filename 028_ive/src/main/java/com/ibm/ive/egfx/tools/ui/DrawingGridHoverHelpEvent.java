package com.ibm.ive.egfx.tools.ui;

/**
 * Asks for the hover help of the cell under the mouse; the listener sets helpText (null: none).
 */
public class DrawingGridHoverHelpEvent extends DrawingGridMouseEvent {
	/**
	 * Becomes the grid's tool tip; null clears it.
	 */
	public String helpText;
}
