package com.ibm.ive.degas;

import com.ibm.ive.egfx.Displayable;
import com.ibm.ive.egfx.GraphicsSurface;
import com.ibm.ive.egfx.Point;

/**
 * A class to be used to deal with a view that should be highlighted when selected in a list
 */

public interface SelectionHighlight {
/**
 * Draws the selection look for an item at the given origin.
 */
public void highlight(Displayable item, Point origin, GraphicsSurface surface);
/**
 * Must undo whatever highlight drew at the same origin.
 */
public void unhighlight(Displayable item, Point origin, GraphicsSurface surface);
}
