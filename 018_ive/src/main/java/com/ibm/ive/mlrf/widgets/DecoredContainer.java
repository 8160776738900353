package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.apis.IBackground;
import com.ibm.ive.mlrf.apis.IBgColor;
import com.ibm.ive.mlrf.apis.IBorder;
import com.ibm.ive.mlrf.apis.IFgColor;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.Rectangle;
import com.ibm.ive.util.uri.URI;

/**
 * This abstract class is for container composed of sub-widgets and enabling a
 * decoration (background, borders etc.)
 */

public abstract class DecoredContainer extends Container implements IBorder, IBgColor, IFgColor, IBackground {

	protected DecorationWithBackground decoration;

	public DecoredContainer() {
		super();
		decoration= new DecorationWithBackground(this);
	}

	/**
	 * Returns the bgColor.
	 * @return Color
	 */
	public Color getBgColor() {
		// A color set on the decoration overrides the inherited one, and null falls back to the
		// parent class value.
		if (decoration.getBgColor() != null)
			return decoration.getBgColor();
		else
			return super.getBgColor();
	}

	/**
	 * Returns the fgColor.
	 * @return Color
	 */
	public Color getFgColor() {
		if (decoration.getFgColor() != null)
			return decoration.getFgColor();
		else
			return super.getFgColor();
	}

	/**
	 * Sets the bgColor.
	 * @param bgColor The bgColor to set
	 */
	public void setBgColor(Color bgColor) {
		decoration.setBgColor(bgColor);
	}

	/**
	 * Sets the fgColor.
	 * @param fgColor The fgColor to set
	 */
	public void setFgColor(Color fgColor) {
		decoration.setFgColor(fgColor);
	}

	/**
	 * @return the background bitmap, or null if no background is defined.
	 */

	public IBitmap getBackgroundBitmap() {
		return decoration.getBackgroundBitmap();
	}

	public URI getBackground() {
		return decoration.getBackground();
	}

	/**
	 * Sets the background.
	 * @param uri the URI of the background image, or null for none
	 */
	public void setBackground(URI uri) {
		setBackground(uri, false);
	}

	public void setBackground(URI uri, boolean offlineIfNotFound) {
		decoration.setBackground(uri, offlineIfNotFound);
	}

	/**
	 * Sets the background.
	 * @param aBitmap the background bitmap, or null for none
	 */
	public void setBackgroundBitmap(IBitmap aBitmap) {
		decoration.setBackgroundBitmap(aBitmap);
	}

	/**
	 * @see com.ibm.ive.mlrf.widgets.DisplayableObject#display(IOutputDevice)
	 */
	public void display(IOutputDevice outputDevice) {
		// The decoration is drawn under the full clip, and the content is clipped to the inset
		// area so children cannot paint over the border.
		if (getVisible()) {
			displayArea(outputDevice);
			Rectangle pClipRect= outputDevice.getClipRect();
			Rectangle newRect= pClipRect.intersection(getInsetRect());
			outputDevice.setClipRect(newRect);
			displayContent(outputDevice);
			outputDevice.setClipRect(pClipRect); // restore previous clip
		}
	}

	/**
	  * Display the content of the container without for example the decoration.
	  * @param outputDevice the device in which the subwidget have to be displayed
	  */
	protected abstract void displayContent(IOutputDevice outputDevice);

	/**
	 * Display the area (background, decoration, etc taking into account the clip).
	 * @param outputDevice the device into which the area have to be displayed
	 */

	protected void displayArea(IOutputDevice outputDevice) {
		decoration.display(outputDevice);
	}

	/**
	 * Returns the insetRect.
	 * @return Rectangle
	 */
	public Rectangle getInsetRect() {
		Rectangle rect= getClipRect();
		int bWidth= getBorder();
		if (bWidth == 0)
			return rect;
		// Each side shrinks by the border width. Example: clip (0,0,100,50) with border 2 gives
		// (2,2,96,46). A border wider than half the size gives a negative width.
		return new Rectangle(rect.x + bWidth, rect.y + bWidth, rect.width - 2 * bWidth, rect.height - 2 * bWidth);
	}

	/**
	 * The border is a translation of the child it should be grow by the x shift of the child
	 * @param token a token from which we want to get the visible area.
	 * @return the clip rect inset.
	 */
	public int getXFor(DisplayableObject token) {
		// Child positions are shifted by the border width so that children start inside the
		// border.
		return super.getXFor(token) + getBorder();
	}

	/**
	 * The border is a translation of the child it should be grow by the y shift of the child
	 * @param token a token from which we want to get the visible area.
	 * @return the clip rect inset.
	 */
	public int getYFor(DisplayableObject token) {
		return super.getYFor(token) + getBorder();
	}

	/**
	 * @return the width available for display, this is the clip rect minus 2*border.
	 */
	public int getInsetWidth() {
		// The border is taken from both sides, so border 3 removes 6 from the width.
		return super.getInsetWidth() - 2 * getBorder();
	}

	/**
	 * @return the height available for display, this is the clip rect minus 2*border.
	 */
	public int getInsetHeight() {
		return super.getInsetHeight() - 2 * getBorder();
	}

	/**
	 * Returns the tiled.
	 * @return boolean
	 */
	public boolean getTiled() {
		return decoration.getTiled();
	}

	/**
	 * Sets the tiled.
	 * @param tiled The tiled to set
	 */
	public void setTiled(boolean tiled) {
		decoration.setTiled(tiled);
	}

	/**
	 * Sets the border width.
	 * @param border the border width
	 */
	public void setBorder(int border) {
		decoration.setBorderWidth(border);
	}

	public void setBorderColor(Color color) {
		decoration.setBorderColor(color);
	}

	public Color getBorderColor() {
		return decoration.getBorderColor();
	}

	public int getBorder() {
		return decoration.getBorderWidth();
	}

	public void setBorderType(short borderType) {
		decoration.setBorderType(borderType);
	}

	public short getBorderType() {
		return decoration.getBorderType();
	}

	/**
	* Clear the clip rectangle; the inherited clearing is used only when
	* no background color is set or the container is not visible.
	*/
	public void clearClipRect(IOutputDevice outputDevice) {
		// When a background color is set and the container is visible, displayArea paints the area
		// itself, so the inherited clearing is skipped.
		if ((decoration.getBgColor() == null) || !getVisible())
			super.clearClipRect(outputDevice);
		// A hidden container is only cleared, with nothing drawn on top.
		if (getVisible())
			displayArea(outputDevice);
	}

	protected int computeHeight() {
		// The minimum size is the border on both sides, with no content counted.
		return 2 * getBorder();
	}

	protected int computeWidth() {
		return 2 * getBorder();
	}

	/**
	 * Invoked when we have to delete all images/sounds before delete all Resources Caches
	 */

	public void releaseResources() {
		// The decoration resources are released before the container's own resources.
		decoration.releaseResources();
		super.releaseResources();
	}

	/**
	 * Free resources not used in the next rendering, typically bitmaps displayed
	 */
	public void softReleaseResources() {
		decoration.softReleaseResources();
		super.softReleaseResources();
	}

	/**
	 * @return the decoration of this decored container
	 */
	public Decoration getDecoration() {
		return decoration;
	}
	
	
}
