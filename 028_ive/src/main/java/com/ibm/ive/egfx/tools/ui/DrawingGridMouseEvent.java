package com.ibm.ive.egfx.tools.ui;

/**
 * The mouse over a DrawingGrid: the cell under it (-1 for none) and the position inside that
 * cell (cellX, cellY).
 */
public class DrawingGridMouseEvent {
	/**
	 * cellX and cellY are set only when cellIndex is not -1.
	 */
	public int cellIndex = -1;
	public int cellX;
	public int cellY;
	public int x;
	public int y;
}
