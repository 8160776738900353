/*
 * Callback that ImageCache invokes after it rebuilds a cached file's image.
 */
package com.ibm.ive.midp.gui.editor.image;

public interface IImageChangeListener {
	public void imageChanged(ImageChangeEvent event);
}
