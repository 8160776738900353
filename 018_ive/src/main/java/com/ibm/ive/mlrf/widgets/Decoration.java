package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.apis.IBorder;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.Rectangle;

/**
 * Decoration of a displayable object: colors and border.
 */
public class Decoration {
	protected DisplayableObject owner;

	protected Color fgColor;
	protected Color bgColor;
	private Border border;

	public Decoration(DisplayableObject owner) {
		this.owner= owner;
		fgColor= null;
		bgColor= null;
		border= new Border();
		// Type 0 is the starting border type until setBorderType changes it.
		border.setType(IBorder.RECTANGLE);
	}

	/**
	 * Returns the bgColor.
	 * @return Color
	 */
	public Color getBgColor() {
		return bgColor;
	}

	/**
	 * Returns the fgColor.
	 * @return Color
	 */
	public Color getFgColor() {
		return fgColor;
	}

	/**
	 * Sets the bgColor.
	 * @param bgColor The bgColor to set
	 */
	public void setBgColor(Color bgColor) {
		this.bgColor= bgColor;
	}

	/**
	 * Sets the fgColor.
	 * @param fgColor The fgColor to set
	 */
	public void setFgColor(Color fgColor) {
		this.fgColor= fgColor;
	}

	public void display(IOutputDevice outputDevice) {
		displayBorder(outputDevice, false);
	}

	public void display(IOutputDevice outputDevice, boolean switchedOn) {
		displayBorder(outputDevice, switchedOn);
	}

	/**
	 * Tile the clip area with a bitmap
	 * @param outputDevice
	 * @param bitmap the bitmap to tile
	 * @param xPage the x page position
	 * @param yPage the y page position 
	 */
	protected void tileArea(IOutputDevice outputDevice, IBitmap bitmap, int xPage, int yPage) {

		Rectangle clip= outputDevice.getClipRect();
		int bWidth= bitmap.getWidth();
		int bHeight= bitmap.getHeight();
		// The clip position is taken relative to the page origin, so tiles stay aligned to the
		// page and not to the clip.
		int x= clip.x - xPage; // x in bitmap coordinates
		int y= clip.y - yPage; // y in bitmap coordinates
		int width= clip.width;
		int height= clip.height;

		// Columns and rows are tile indexes counted from the page origin. Example: bitmap width
		// 10, x 25, width 30 gives cS 2 and cE 6, so tiles 2 to 6 are drawn to cover x 25 to 55.
		int cS= x / bWidth;
		// The +1, together with the <= loop bound, adds a spare tile at the far edge so a partial
		// tile at the clip boundary is still covered.
		int cE= (x + width) / bWidth + 1;
		int rS= y / bHeight;
		int rE= (y + height) / bHeight + 1;
		for (int c= cS; c <= cE; c++) {
			for (int r= rS; r <= rE; r++)
				outputDevice.drawBitmap(bitmap, xPage + c * bWidth, yPage + r * bHeight);
		}
	}

	public void displayBorder(IOutputDevice outputDevice, boolean switchedOn) {
		// The border color takes priority, and the foreground color is used only when no border
		// color is set.
		border.display(
			outputDevice,
			owner.getClipRect(),
			getBorderColor() == null ? fgColor : getBorderColor(),
			bgColor,
			switchedOn);
	}

	public void displayFocus(IOutputDevice outputDevice, Color fgFocusColor) {
		// Focus is drawn only over the border; with a border width of 0 nothing is drawn.
		if (getBorderWidth() != 0) {
			// we have a border, lets display focus
			if (fgFocusColor != null) {
				// we have a color for focus display, lets do it
				Rectangle clipRect= owner.getClipRect();
				// The device colors are saved before the focus rectangle is drawn and restored
				// afterwards, so later drawing keeps the colors that were set before.
				int previousFgColor= outputDevice.getForegroundColor();
				int previousBgColor= outputDevice.getBackgroungColor();
				outputDevice.setForegroundColor(fgFocusColor);
				outputDevice.setBackgroundColor(null); // set transparent background
				outputDevice.drawRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height, getBorderWidth());
				outputDevice.setForegroundColor(previousFgColor);
				outputDevice.setBackgroundColor(previousBgColor);
			}

		}
	}

	public void displayOnlyFocus(IOutputDevice outputDevice, Color fgFocusColor) {
		if (getBorderWidth() != 0) {
			// we have a border, lets display focus
			if (fgFocusColor != null) {
				// we have a color for focus display, lets do it
				Rectangle clipRect= owner.getClipRect();
				int previousFgColor= outputDevice.getForegroundColor();
				int previousBgColor= outputDevice.getBackgroungColor();
				outputDevice.setForegroundColor(fgFocusColor);
				outputDevice.setBackgroundColor(null); // set transparent background
				outputDevice.drawRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height, getBorderWidth());
				outputDevice.setForegroundColor(previousFgColor);
				outputDevice.setBackgroundColor(previousBgColor);
			} else {
				// With no focus color, the owner is displayed again, which draws over any previous
				// focus frame.
				owner.display(outputDevice);
			}
		}
	}

	public void setBorderWidth(int width) {
		border.setWidth(width);
	}

	public void setBorderColor(Color color) {
		border.setColor(color);
	}

	public Color getBorderColor() {
		return border.getColor();
	}

	public int getBorderWidth() {
		return border.getWidth();
	}

	public void setBorderType(short type) {
		border.setType(type);
	}

	public short getBorderType() {
		return border.getType();
	}

	/**
	 * Invoked when we have to delete all images/sounds before delete all Resources Caches
	 */
	public void releaseResources() {
	}

	/**
	 * Free resources not used in the next rendering, typically bitmaps displayed
	 */
	public void softReleaseResources() {
	}

	/**
	 * @return the border of this decoration
	 */
	public Border getBorder() {
		return border;
	}

}
