package com.ibm.ive.eccomm.bde.ui.tooling.decorator;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;

public class OverlayIcon extends CompositeImageDescriptor {

	static final int DEFAULT_WIDTH= 22;
	static final int DEFAULT_HEIGHT= 16;

	/** The base image to decorate. */
	private ImageData base;

	/** The overlay image. */
	private ImageDescriptor overlay;

	/** 
	 * The image size, as given to the constructor.
	 */
	private Point size = null;
/**
 * Creates a new overlay icon with a single overlay image.
 */
public OverlayIcon(ImageData base, ImageDescriptor overlay, Point size) {
	super();
	this.base= base;
	this.overlay= overlay;
	this.size= size;
}
/**
 * Overridden from superclass
 */
protected void drawCompositeImage(int width, int height) {
	ImageData bg= base;
	// Falls back to the superclass's default image data when no base image was supplied.
	if (bg == null)
		bg= DEFAULT_IMAGE_DATA;
	drawImage(bg, 0, 0);
	drawBottomLeft(overlay);
}
/**
 * Draw the bottom left overlay image.
 */
protected void drawBottomLeft(ImageDescriptor overlay) {
	if (overlay == null)
		return;
	ImageData id= overlay.getImageData();
	// Anchors the overlay's bottom edge to the bottom of the size given to the constructor. For
	// example, with a 16-high size and an 8-high overlay it is drawn at y = 8.
	drawImage(id, 0, getSize().y - id.height);
}
protected Point getSize() {
	return this.size;
}
}
