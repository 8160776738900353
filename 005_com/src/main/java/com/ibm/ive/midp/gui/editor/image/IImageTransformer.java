/*
 * Maps each image that ImageCache freshly decodes to the image it stores instead.
 */
package com.ibm.ive.midp.gui.editor.image;

import org.eclipse.swt.graphics.Image;

public interface IImageTransformer {
	public Image transform(Image image);
}
