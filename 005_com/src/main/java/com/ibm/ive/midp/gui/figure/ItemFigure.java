package com.ibm.ive.midp.gui.figure;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Text;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * A figure for an item or a group 
 */

public abstract class ItemFigure extends ResizingFigure {

	protected Text label;

/**
 * Create an instance of this figure
 */

public ItemFigure() {
	
	label = new Text();
	setOpaque(true);
	// The starting size is the minimum width and a height of one system font line.
	setSize(getMinimumWidth(),getMinimumHeight());;
}
/**
 * Sets the label of the item
 */
public void setLabel(String labelString) {
	// Appends a colon to non-empty labels that lack one; null and empty labels are left as they
	// are.
	if(labelString != null && !labelString.equals("")  && !labelString.endsWith(":"))    //$NON-NLS-1$ //$NON-NLS-2$
		labelString += ":";    //$NON-NLS-1$
	label.setText(labelString);
}

protected Figure getContentFigure() {
	return this;
}

/**
 * Return the minimum height of the figure for resetSize
 */
protected int getMinimumHeight() {
	Font font = Display.getDefault().getSystemFont();
	FontData data = font.getFontData()[0];	
	return data.getHeight() + 2;
}

/**
 * Return the minimum width of the figure for resetSize
 */
protected int getMinimumWidth() {
	return 116;	
}

/**
 * Retruns the number of pixels to put between items 
 */
protected int getChildPadding() {
	return 0;
}

/**
 * Returns the number of pixels required for padding
 */
protected int getBasePadding() {
	return 0;
}

/**
 * Resets this figure's size
 */

protected void resetSize(Dimension size) {
	
	// Only grows: the union keeps the larger of the current and requested extents.
	setSize(getSize().getCopy().union(size));
}
}
