/*
 * Wraps an SWT Image as an IBitmap, so sizes, masks and copies all come from the held image. A
 * bitmap made without an image, or after release, reports zero width, height and size. copyArea
 * draws a region of this image into a target bitmap through a short-lived GC.
 */
package com.ibm.ive.pgl.swt;

import com.ibm.ive.mlrf.widgets.IOutputDeviceView;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IMask;
import com.ibm.ive.pgl.internal.AbstractUIBitmap;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;

/**
 * IBitmap implementation using the SWT API
 */
public class SwtBitmap extends AbstractUIBitmap {
	private Image image;

	/**
	 * Constructor with no image
	 */
	protected SwtBitmap() {
		super();
		image = null;
	}

	/**
	 * Constructor
	 * 
	 * @param image the SWT Image instance containing the data
	 */
	public SwtBitmap(Image image) {
		super();
		this.image = image;
	}

	/* @see com.ibm.ive.pgl.internal.IAbstractBitmap#getPeer() */
	public Object getPeer() {
		return image;
	}

	/* @see com.ibm.ive.pgl.IBitmap#getHeight() */
	public int getHeight() {
		if (image != null)
			return image.getBounds().height;
		return 0;
	}

	/* @see com.ibm.ive.pgl.IBitmap#getWidth() */
	public int getWidth() {
		if (image != null)
			return image.getBounds().width;
		return 0;
	}

	/* @see com.ibm.ive.pgl.internal.IAbstractUIBitmap#release() */
	public void release() {
		if (image != null) {
			image.dispose();
			image = null;
		}
		// The image is disposed and nulled before the superclass release, so a second call skips
		// the dispose.
		super.release();
	}

	/* @see com.ibm.ive.pgl.internal.IAbstractUIBitmap#asMask() */
	public IMask asMask() {
		return new SwtMask(image);
	}

	/* @see com.ibm.ive.pgl.internal.IAbstractUIBitmap#getSize() */
	public int getSize() {
		// A pixel count: a 20 by 10 image gives 200.
		return getWidth() * getHeight();
	}

	public IBitmap copyArea(IBitmap reuse, int x, int y, int width, int height, IOutputDeviceView outputDevice) {
		Image destImage;
		if (reuse == null) {
			destImage = new Image(null, width, height);
			reuse = new SwtBitmap(destImage);
		}
		else {
			// A reused bitmap's peer is cast to Image, so it must wrap an SWT Image; its size is
			// left unchanged.
			destImage = (Image) reuse.getPeer();
		}
		GC gc = new GC(destImage);
		gc.setClipping(0, 0, width, height);
		// Drawing at (-x, -y) puts source point (x, y) at the target origin, and the clip limits
		// output to width by height; with x=5 and width=10, source columns 5 to 14 fill the
		// target.
		gc.drawImage(image, -x, -y);
		gc.dispose();
		return reuse;
	}

}
