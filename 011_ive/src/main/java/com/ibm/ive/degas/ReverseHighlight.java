package com.ibm.ive.degas;

import com.ibm.ive.egfx.Displayable;
import com.ibm.ive.egfx.GraphicsSurface;
import com.ibm.ive.egfx.Point;
import com.ibm.ive.egfx.Rectangle;

/**
 * A class to be used to deal with a reverse highlighting
 */

public class ReverseHighlight implements SelectionHighlight {
public void highlight(Displayable item, Point origin, GraphicsSurface surface) {
	// Reversing the item's rectangle is the highlight.
	surface.reverse(new Rectangle(origin, item.getExtent()));
	}
public void unhighlight(Displayable item, Point origin, GraphicsSurface surface) {
	// for reversing. DeHighlighting is just rehighlighting
	surface.reverse(new Rectangle(origin, item.getExtent()));
	}
}
