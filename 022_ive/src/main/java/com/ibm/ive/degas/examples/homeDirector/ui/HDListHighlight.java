package com.ibm.ive.degas.examples.homeDirector.ui;

import com.ibm.ive.degas.IconLabel;
import com.ibm.ive.degas.SelectionHighlight;
import com.ibm.ive.egfx.Displayable;
import com.ibm.ive.egfx.GraphicsSurface;
import com.ibm.ive.egfx.Point;
import com.ibm.ive.egfx.Rectangle;

/**
 * Highlighting and unhighlighting are the same reversal, so doing it twice restores the original
 * pixels.
 */
public class HDListHighlight implements SelectionHighlight {
public HDListHighlight() {
	super();
}
/**
 * Highlight the list item selection
 * @param targetItem the item to highlight
 * @param origin the origin at which the item is to be highlighted
 * @param graphicsSurface the graphics surface to use for highlighting
 */
public void highlight(Displayable targetItem, Point origin, GraphicsSurface graphicsSurface) {
	reverse(targetItem,origin,graphicsSurface);
}
/**
 * Reverse the area of the item to the right of its icon
 */
	private void reverse(Displayable targetItem, Point origin, GraphicsSurface graphicsSurface) {
    IconLabel item = (IconLabel)targetItem;
	// The reversed area starts after the icon, so the icon keeps its colours.
	Point newOrigin = new Point(origin.x + item.getBitmap().getWidth(),origin.y);
	// The width is the clip rectangle's width minus the icon width, so the reversal runs to the
	// clip edge. For example, a 100-wide clip with a 16-wide icon gives 84.
	Point newExtent = (graphicsSurface.getAttributes().getClipRect().getExtent()).
    subtract(new Point(item.getBitmap().getWidth(),0));
	graphicsSurface.reverse(new Rectangle(newOrigin,newExtent));
}
/**
 * Unhighlight the list item selection
 * @param targetItem the item to unhighlight
 * @param origin the origin at which the item is to be unhighlighted
 * @param graphicsSurface the graphics surface to use for unhighlighting
 */
public void unhighlight(Displayable targetItem, Point origin, GraphicsSurface graphicsSurface) {
	reverse(targetItem,origin,graphicsSurface);
}
}
