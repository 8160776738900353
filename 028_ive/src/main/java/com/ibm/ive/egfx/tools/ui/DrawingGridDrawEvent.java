package com.ibm.ive.egfx.tools.ui;

import org.eclipse.swt.graphics.GC;

/**
 * A cell of a DrawingGrid to be drawn: its index, and where (x, y) in the gc.
 */
public class DrawingGridDrawEvent {
	/**
	 * x, y are the cell's top left corner after scrolling, possibly negative.
	 */
	public GC gc;
	public int cellIndex;
	public int x;
	public int y;
}
