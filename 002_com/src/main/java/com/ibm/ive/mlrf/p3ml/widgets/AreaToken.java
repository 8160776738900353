/*
 * Shows all of its children, and shows edit-mode decoration only when it has no border that is
 * both nonzero and colored.
 */
package com.ibm.ive.mlrf.p3ml.widgets;

import com.ibm.ive.mlrf.p3ml.apis.IAreaElement;
import com.ibm.ive.mlrf.widgets.AbstractAreaOfTokens;

import java.util.Vector;

/**
 * Area of tokens that displays all of its children.
 * 
 */
public class AreaToken extends AbstractAreaOfTokens implements IAreaElement {

	protected java.util.Vector getDisplayedChildren() {
		return getChildren();
	}

	protected boolean hasToDisplayEditMode() {
		// A nonzero border with a color already outlines the area, so edit mode is not shown.
		if (getBorder() != 0 && getBorderColor() != null) return false;
		return true;
	}
}
