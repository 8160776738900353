package com.ibm.ive.midp.gui.figure;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.graphics.Color;

/**
 * A class that contains 2 colors that are used in the MIDlet editor
 */
public final class MIDletColors {
	
	private static Color light = ColorConstants.lightGray;
	private static Color dark = ColorConstants.black;

	/**
	 * Holds only static colors, so there are no instances.
	 */
	private MIDletColors() {
	}
	/**
	 * Returns the light color used by the MIDlet editor
	 * @return The light color
	 */
	public static Color getLightColor() {
		return light;
	}
	/**
	 * Returns the dark color used by the MIDlet editor
	 * @return The dark color
	 */
	public static Color getDarkColor() {
		return dark;
	}
}
