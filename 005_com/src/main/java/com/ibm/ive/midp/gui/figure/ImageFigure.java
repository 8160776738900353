package com.ibm.ive.midp.gui.figure;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.midp.gui.editor.image.IImageChangeListener;
import com.ibm.ive.midp.gui.editor.image.ImageCache;
import com.ibm.ive.midp.gui.editor.image.ImageChangeEvent;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

/**
 * A figure that shows an image taken from an image cache
 */ 
public class ImageFigure extends Figure implements IImageChangeListener {
	
	/**
	 * Initial width of this figure
	 */
	public static final int MAX_WIDTH = 40;
	/**
	 * Initial height of this figure
	 */
	public static final int MAX_HEIGHT = 40;
	
	protected ImageCache cache;
	protected Image image;
	protected IFile file;
	
/**
 * Creates an image figure without an image
 */

public ImageFigure() {
	
	setSize(MAX_WIDTH,MAX_HEIGHT);
	setOpaque(true);
}

	/**
	 * Sets the image file this figure shows
	 * @param file The image file to set
	 */
	public synchronized void setFile(IFile file) {

	if(file == null) {
		this.file = null;
		if (image != null) {
			cache.returnImage(image);
			image = null;
			repaint();
		}
	} else if(!file.equals(this.file)) {
		this.file = file;
		try {	
			// The cache hands out images that must be handed back; the previous image is returned
			// only when the image changes, otherwise the extra reference just taken is returned.
			Image newImage = cache.getImage(file);
			if (newImage != image) {
				cache.returnImage(image);
				image = newImage;
				updateBounds();
			} else {
				cache.returnImage(newImage);
			}
		} catch (CoreException e) {
			J9Plugin.log(e);
		}
	}
}
	
/**
 * Resizes this figure and its parent to the image size, then lays out the grandparent again. This
 * needs a parent and a grandparent to be present.
 */
private void updateBounds() {
	Dimension dim = new Dimension(getSize());
	ImageData data = image.getImageData();		
	dim.height = data.height;
	dim.width = data.width;
	setSize(dim);
	getParent().setSize(dim);
	getParent().getParent().revalidate();
	getParent().getParent().repaint();
}

/**
 * Paints the image appropriatly when this figure is paint
 */
protected void paintFigure(Graphics graphics) {
		
	super.paintFigure(graphics);
	if(image != null)	
		graphics.drawImage(image, getBounds().getTopLeft());
}

public void setImageCache(ImageCache cache) {
	this.cache = cache;
	cache.addListener(this);
}

public Image getImage() {
	return image;
}

public void imageChanged(ImageChangeEvent event) {
	Image oldImage = event.getImage();
	// Reacts only when the changed image is the one this figure is showing.
	if (oldImage == null || oldImage != image) return;
	try {
		Image newImage = cache.getImage(file);
		// The old image goes back to the cache only after the new one has been obtained.
		cache.returnImage(image);
		image = newImage;
		updateBounds();
	} catch (CoreException e) {
		J9Plugin.log(e);
	}
}

}
