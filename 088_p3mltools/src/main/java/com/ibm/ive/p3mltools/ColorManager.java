package com.ibm.ive.p3mltools;

import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * The colors the markup tools use, one per RGB value, disposed when the plug-in shuts down.
 */
public class ColorManager {

	static Hashtable colors = new Hashtable();

	public static Color getColor(RGB rgb) {
		// Keyed by RGB value, so equal RGBs share one Color; callers must not dispose it.
		Color color = (Color) colors.get(rgb);
		if (color == null) {
			color = new Color(Display.getCurrent(), rgb);
			colors.put(rgb, color);
		}
		return color;
	}

	public static void dispose() {
		for (Enumeration e = colors.elements(); e.hasMoreElements();)
			((Color) e.nextElement()).dispose();
		// Cleared after disposing so later calls make new colors instead of returning disposed
		// ones.
		colors.clear();
	}
}
