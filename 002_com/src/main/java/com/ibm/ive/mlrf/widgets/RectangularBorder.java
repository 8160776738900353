package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.pgl.Color;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.Rectangle;

/**
 * Draws a plain rectangular frame of getWidth() thickness, or only clears the background when
 * there is no frame to draw.
 */
public class RectangularBorder extends Border {
	/**
	 * @see com.ibm.ive.mlrf.widgets.Border#display(com.ibm.ive.pgl.IOutputDevice, Rectangle, Color)
	 */
	public void display(IOutputDevice outputDevice, Rectangle clipRect, Color bgColor) {
		display(outputDevice, clipRect, bgColor, getColor());
	}

	public void display(IOutputDevice outputDevice, Rectangle clipRect, Color bgColor, Color fgColor) {
		// A zero border or a null colour draws no frame; a background colour then only clears the
		// part of the rectangle inside the device clip.
		if (getWidth() != 0 && fgColor != null) {
			// -1 as fill colour when there is no background
			outputDevice.drawRect(clipRect.x, clipRect.y, clipRect.width,
			clipRect.height, getWidth(), fgColor.getRGB(), (bgColor != null ? bgColor.getRGB() : -1));
		} else if (bgColor != null) {
			// Clipping first keeps clearRect inside the device's current clip rectangle.
			Rectangle area = clipRect.intersection(outputDevice.getClipRect());
			outputDevice.clearRect(area.x, area.y, area.width, area.height, bgColor.getRGB());
		}

	}

}
