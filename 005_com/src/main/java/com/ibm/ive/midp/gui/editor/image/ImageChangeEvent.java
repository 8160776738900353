/*
 * Event that ImageCache sends when a file's image is rebuilt; its source is the cache and its
 * image is the replaced, old one.
 */
package com.ibm.ive.midp.gui.editor.image;

import java.util.EventObject;

import org.eclipse.swt.graphics.Image;

public class ImageChangeEvent extends EventObject {
	protected Image image;

	public ImageChangeEvent(ImageCache source, Image image) {
		super(source);
		this.image = image;
	}

	public ImageCache getImageCache() {
		return (ImageCache)getSource();
	}

	public Image getImage() {
		return image;
	}
}
