package com.ibm.ive.mlrf.apis;

/**
 * API interface for elements that contain a String of text. The String can
 * span multiple lines if created with the WordWrap feature or if the element
 * contains implicit or explicit newline characters.
 *
 * Implementors must override the refresh methods
 * to call appropriate "on*" methods to insert JavaScript events into the
 * event queue. Other commands on this interface must trigger a refresh by default.
 */
public interface IText extends IFont {
	/**
	 * Sets the text.
	 */
	public void setText(String value);
	/**
	 * Gets the text.
	 */
	public String getText();
}
