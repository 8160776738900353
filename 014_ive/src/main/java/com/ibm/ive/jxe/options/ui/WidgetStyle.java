package com.ibm.ive.jxe.options.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

/**
 * How the option editors draw their boxes: the background (null: the parent's), the style of the
 * titled groups and whether the editors sit in a frame of their own already (a tab).
 */
public class WidgetStyle {

	/**
	 * Defaults: the parent's background, etched groups, and no frame of its own. Subclasses
	 * override these.
	 */
	public Color getBackground() {
		return null;
	}

	public int getGroupStyle() {
		return SWT.SHADOW_ETCHED_IN;
	}

	public boolean isWrapped() {
		return false;
	}
}
