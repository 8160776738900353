/*
 * Draws a two-pixel bevelled border around a rectangle and fills its inside, looking raised or
 * sunken depending on which colors go on the top-left and bottom-right edges. The boolean display
 * picks that color order and passes it to the six-color display. That method saves the device's
 * line width and colors, draws two nested rings of one-pixel lines, fills the inside with the
 * background color, then restores the saved settings.
 */
package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.pgl.Color;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.Rectangle;

public class Border3D extends Border {
	private Color white;
	private Color bgColor; // LightGray by default
	private Color gray; // Gray by default
	private Color darkGray = Color.darkGray;

	public Border3D() {
		super();
		this.gray = Color.gray;
		this.white = Color.white;
		this.bgColor = Color.lightGray;
		// A width of 2 matches the two one-pixel rings that display draws.
		setWidth(2);
	}

	public void setColors(Color white, Color bgColor, Color gray, Color darkGray) {
		this.white = white;
		this.bgColor = bgColor;
		this.gray = gray;
		this.darkGray = darkGray;
	}

	/**
	 * Draws the border with the dark colors on the top left side when
	 * state is true, and on the bottom right side otherwise.
	 */
	public void display(IOutputDevice outputDevice, Rectangle rect, boolean state) {
		if (state) {
			// When state is true the darkest colors go top-left, which looks pressed in; otherwise
			// they go bottom-right, which looks raised.
			display(outputDevice, rect, darkGray, gray, bgColor, white);
		} else {
			display(outputDevice, rect, white, bgColor, gray, darkGray);
		}
	}

	public void display(
		IOutputDevice outputDevice,
		Rectangle rect,
		Color topLeftColor1,
		Color topLeftColor2,
		Color bottomRightColor1,
		Color bottomRightColor2) {
		// The device's settings are saved so the caller finds them unchanged after drawing.
		int previousLineWidth =  outputDevice.getLineWidth();
		int previousFGColor = outputDevice.getForegroundColor();
		int previousBGColor = outputDevice.getBackgroungColor();

		outputDevice.setLineWidth(1);

		int left = rect.x;
		// Right and bottom are one past the last pixel: with x=10 and width=20, right is 30, so
		// the outer right line is at 29 and the inner one at 28.
		int right = rect.x + rect.width;
		int top = rect.y;
		int bottom = rect.y + rect.height;

		outputDevice.setForegroundColor(topLeftColor1);
		outputDevice.drawHLine(left, right - 2, top);
		outputDevice.drawVLine(left, top, bottom - 2);

		outputDevice.setForegroundColor(topLeftColor2);
		outputDevice.drawHLine(left + 1, right - 3, top + 1);
		outputDevice.drawVLine(left + 1, top + 1, bottom - 3);

		outputDevice.setForegroundColor(bottomRightColor1);
		outputDevice.drawHLine(left, right - 1, bottom - 1);
		outputDevice.drawVLine(right - 1, top, bottom - 1);

		outputDevice.setForegroundColor(bottomRightColor2);
		outputDevice.drawHLine(left + 1, right - 2, bottom - 2);
		outputDevice.drawVLine(right - 2, top + 1, bottom - 2);

		outputDevice.setBackgroundColor(bgColor);
		// The fill starts two pixels in on each side, so it is 4 smaller in width and height, and
		// it always uses the bgColor field rather than any passed color.
		outputDevice.fillRect(left + 2, top + 2, rect.width - 4, rect.height - 4);

		outputDevice.setLineWidth(previousLineWidth);
		outputDevice.setForegroundColor(previousFGColor);
		outputDevice.setBackgroundColor(previousBGColor);
	}
}
