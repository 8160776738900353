/*
 * Marks a displayable by drawing a "<" just past its right edge, using drawing rule 6 and then
 * putting back the rule it found. Highlight and unhighlight make the same drawCaret call.
 */
package com.ibm.ive.degas;

import com.ibm.ive.egfx.Displayable;
import com.ibm.ive.egfx.Font;
import com.ibm.ive.egfx.GraphicsSurface;
import com.ibm.ive.egfx.Point;

/**
 * CaretHighlight show highlighting by drawing a caret
 */
public class CaretHighlight implements SelectionHighlight {
public CaretHighlight() {
	super();
	}
private void drawCaret (Displayable displayable, Point origin, GraphicsSurface gs) {
	Font font = gs.getAttributes ().getFont();
	int oldRule = gs.getAttributes ().rule;
	if (font == null)
		font = Font.getDefault();
	gs.getAttributes ().rule = 6;
	// The caret's x is the origin's x plus the extent width, and its y is the origin's y. For
	// origin (10,5) and width 40 it is drawn at (50,5).
	gs.draw ("<", origin.add (new Point(displayable.getExtent().x, 0)));
	// Putting the saved rule back leaves the surface's rule as the caller set it.
	gs.getAttributes ().rule = oldRule;
	}
public void highlight (Displayable displayable, Point origin, GraphicsSurface gs) {
	drawCaret (displayable, origin, gs);
	}
public void unhighlight (Displayable displayable, Point origin, GraphicsSurface gs) {
	drawCaret (displayable, origin, gs);
	}
}
