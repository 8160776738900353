/*
 * Wraps an AWT Image as a bitmap for the drawing layer. Size queries read the image directly, and
 * release flushes the image and drops it before the superclass releases its own state. copyArea
 * draws a shifted part of the image into a new or supplied image, and createMask builds the mask
 * from the same image.
 */
package com.ibm.ive.pgl.awt;

import com.ibm.ive.mlrf.awt.MLView;
import com.ibm.ive.mlrf.widgets.IOutputDeviceView;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IMask;
import com.ibm.ive.pgl.Log;
import com.ibm.ive.pgl.internal.AbstractUIBitmap;

import java.awt.Graphics;
import java.awt.Image;

/**
 * Represents an Awt Image
 * 
 */
public class AwtBitmap extends AbstractUIBitmap {

	private Image image = null;
	
	protected AwtBitmap() {	
	}
	
	public AwtBitmap(Image image) {
		this();
		this.image = image;
	}
	
	/**
	 * @see com.ibm.ive.pgl.IPeer#getPeer()
	 */
	public Object getPeer() {
		return image;
	}
	/**
	 * @see com.ibm.ive.pgl.IBitmap#getHeight()
	 */
	public int getHeight() {
		// A null observer makes AWT return -1 while the height is not yet known.
		return image.getHeight(null);
	}
	/**
	 * @see com.ibm.ive.pgl.IBitmap#getWidth()
	 */
	public int getWidth() {
		return image.getWidth(null);
	}
	/**
	 * @see com.ibm.ive.pgl.IDisposable#release()
	 */
	public void release() {
		if (image != null) {
			image.flush();
			image = null;
		}
		super.release();
	}
	
	protected IMask createMask() {
		return new AwtMask(image);
	}
	
	/**
	 * @see com.ibm.ive.pgl.IBitmap#getSize()
	 */
	public int getSize() {
		// Pixel count, e.g. a 20 by 10 image gives 200.
		return this.getWidth() * this.getHeight();
	}
	/**
	 * @see com.ibm.ive.pgl.IBitmap#copyArea(IBitmap, int, int, int, int, IOutputDeviceView)
	 */
	public IBitmap copyArea(IBitmap result, int x, int y, int width, int height, IOutputDeviceView view) {
		try {
			Image screenImg;
			// With no target supplied, a fresh width by height image is created by the view.
			if (result == null) {
				screenImg = ((MLView) view.getMLView()).createImage(width, height);
				result = new AwtBitmap(screenImg);		
			}
			else
				screenImg = (Image) result.getPeer();
			Graphics gc = screenImg.getGraphics();
			gc.setClip(0, 0, width, height);
			// Drawing at (-x, -y) puts source point (x, y) at the target origin, and the clip
			// keeps only the requested window; e.g. x=5, y=3 copies source pixels starting at (5,
			// 3).
			gc.drawImage(image, -x, -y, null);
			gc.dispose();
			result = new AwtBitmap(screenImg);
			return result;
		}
		catch (OutOfMemoryError e) {
			// An image that cannot be allocated makes the method return null.
			Log.println("AWT is out of memory!");
		}
		return null;
	}
}
