package com.ibm.ive.degas;

import com.ibm.ive.egfx.Point;

/**
 * Columnar provides the methods needed to support the display of columns.
 * Tables and Grids are examples of Sheets that can display columns.
 * 
 */
public interface Columnar {
/**
 * Returns the column at the given point.
 */
int getColumn(Point aPoint);
}
