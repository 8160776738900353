/*
 * Extends the container contract with item background and foreground colors plus content width and
 * height.
 */
package com.ibm.ive.mlrf.p3ml.widgets;

import com.ibm.ive.mlrf.widgets.IContainer;
import com.ibm.ive.pgl.Color;

public interface LabeledImageContainer extends IContainer {

	public Color getItemBgColor();
	public Color getItemFgColor();
	public int getContentWidth();
	public int getContentHeight();

}
