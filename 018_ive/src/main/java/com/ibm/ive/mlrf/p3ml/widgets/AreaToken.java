package com.ibm.ive.mlrf.p3ml.widgets;

import com.ibm.ive.mlrf.p3ml.apis.IAreaElement;
import com.ibm.ive.mlrf.widgets.AbstractAreaOfTokens;

import java.util.Vector;

/**
 * An area whose overlap flag is set reports that it supports overlapping children.
 */
public class AreaToken extends AbstractAreaOfTokens implements IAreaElement {
	boolean overlappingSupport= false;

protected Vector getDisplayedChildren() {
	return this.getChildren();
}

/**
 * An area displays its edit mode only when it has no visible border.
 */
protected boolean hasToDisplayEditMode() {
	// Edit mode is hidden only when the border has a non-zero width and also has a colour.
	if ( (getBorder() != 0) && (getBorderColor() != null))
		return false;
	else
		return true;
	}

/**
 * @see com.ibm.ive.mlrf.p3ml.apis.IAreaElement#setOverlap(boolean)
 */
public void setOverlap(boolean value) {
	overlappingSupport= value;
}

public boolean getOverlap() {
	return overlappingSupport;
}

/**
 *  @see com.ibm.ive.mlrf.widgets.AContainer#getOverlappingSupport()
 */
public boolean getOverlappingSupport() {
	return overlappingSupport;
}

}
