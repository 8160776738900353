package com.ibm.ive.pgl.swt;

import com.ibm.ive.mlrf.widgets.IOutputDeviceView;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IMask;
import com.ibm.ive.pgl.internal.AbstractUIBitmap;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;

/**
 * this class implements IBitmap using SWT Image class
 */
public class SwtBitmap extends AbstractUIBitmap {
	
	/**
	 * Creates a bitmap without a backing image.
	 */
	protected  SwtBitmap() {
		image = null;
	}
	
	/**
	 * Constructor
	 * @param image the image this bitmap represents
	 */
	public SwtBitmap(Image image) {
		this.image = image;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ive.pgl.IBitmap#getPeer()
	 */
	public Object getPeer() {
		return image;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.pgl.IBitmap#getHeight()
	 */
	public int getHeight() {
		if (image != null)
			return image.getBounds().height;
		
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.pgl.IBitmap#getWidth()
	 */
	public int getWidth() {
		if (image != null)
			return image.getBounds().width;
		
		return 0;
	}
	
	/**
	 * Disposes the backing image and drops the reference to it.
	 * The bitmap must not be used after this call.
	 */
	public void release() {
		if (image != null) {
			image.dispose();
			image = null;
		}
		
		super.release();
	}
	
	/**
	 * @see IBitmap#createMask
	 */
	protected IMask createMask() {
		return new SwtMask(image);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.pgl.internal.AbstractUIBitmap#getSize()
	 */
	public int getSize() {
		// Counts pixels, not bytes; a bitmap without an image has size 0.
		return getWidth() * getHeight();
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.pgl.IBitmap#copyArea(com.ibm.ive.pgl.IBitmap, int, int, int, int, com.ibm.ive.mlrf.widgets.IOutputDeviceView)
	 */
	public IBitmap copyArea(IBitmap dest, int x, int y, int width, int height, IOutputDeviceView outputDevice) {
		// With dest null, a new width x height bitmap is made and returned; otherwise the given
		// one is drawn into and returned.
		Image swtImage;
		if (dest == null) {
			swtImage = new Image(null, width, height);
			dest = new SwtBitmap(swtImage);
		}
		else
			swtImage = (Image) dest.getPeer();
		GC gc = new GC(swtImage);
		// Drawing at (-x, -y) under this clip copies only the region that starts at (x, y) into
		// the destination's origin.
		gc.setClipping(0, 0, width, height);
		gc.drawImage(image, -x, -y);
		// The GC is disposed right away; only the destination image keeps the pixels.
		gc.dispose();
		
		return dest;
	}
	
	// Backing image
	private Image image;
}
