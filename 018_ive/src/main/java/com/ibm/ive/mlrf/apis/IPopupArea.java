package com.ibm.ive.mlrf.apis;

/**
 * An IPopupArea defines a rectangular area in which other interfaces can be "popped up."
 * The area can be drawn & eliminated, along with anything in it, very quickly. Such an area
 * can be used to "pop up" forms interfaces that form, <i>e.g.</i>, a menu or a keyboard dialog.
 */
public interface IPopupArea extends IRenderingArea {
	/**
	 * Closes the area and removes all children renderers from the HashMap of the
	 * Rendering Area.
	 * @see RenderingArea#getFirstRender
	 * @see EmptyRenderingArea
	 * @see RenderingArea#closePopup
	 */
	public void close();

	/**
	 * Determine the autoclose state of this popup area.
	 */
	public boolean isAutoclose();
	/**
	 * Set the autoclose state of this popup area. If autoclose is true,
	 * then popup areas will automatically close when user touches outside of them.
	 * If false, a JavaScript programmer will have to write code to close popup.
	 * <code>popup.autoclose = false;</code>
	 */
	public void setAutoclose(boolean autoclose);
}
