/*
 * Draws a one-pixel rectangle the size of a displayable's extent at the given origin as its
 * selection mark. Both highlight and unhighlight make the identical drawBox call.
 */
package com.ibm.ive.degas;

import com.ibm.ive.egfx.Displayable;
import com.ibm.ive.egfx.GraphicsSurface;
import com.ibm.ive.egfx.Point;
import com.ibm.ive.egfx.Rectangle;

/**
 * BoxHighlight show highlighting by drawing a box around the the view
 */
public class BoxHighlight implements SelectionHighlight {
public BoxHighlight() {
	super();
	}
/**
 * Sets the rule and line width directly on the surface's own attributes and does not restore them,
 * so later drawing on that surface keeps these settings.
 */
private void drawBox (Displayable displayable, Point origin, GraphicsSurface gs) {
	gs.getAttributes().rule = 6;
	gs.getAttributes().lineWidth = 1;
	gs.draw (new Rectangle (origin, displayable.getExtent()));
	}
public void highlight (Displayable displayable, Point origin, GraphicsSurface gs) {
	drawBox (displayable, origin, gs);
	}
public void unhighlight (Displayable displayable, Point origin, GraphicsSurface gs) {
	drawBox (displayable, origin, gs);
	}
}
