package com.ibm.ive.pgl.bmg;

import com.ibm.ive.bmg.BmgGC;
import com.ibm.ive.bmg.BmgImage;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IDoubleBufferOutputDevice;
import com.ibm.ive.pgl.Rectangle;
import com.ibm.ive.pgl.internal.AbstractOutputDevice;
import com.ibm.ive.pgl.internal.TranslationArea;

/**
 * BMG specialized BmgOutputDevice: each output operation is done
 * in the GC represented by a bitmap. The getBitmap operation
 * just gives back the bitmap.
 */
public class BmgDoubleBufferOutputDevice extends BmgOutputDevice implements IDoubleBufferOutputDevice {
	private BmgImage buffer;
	private BmgOutputDevice display;

	/**
	 * The buffer image is the offscreen drawing surface; gc is the GC of the
	 * display the buffer is copied to.
	 */
	public BmgDoubleBufferOutputDevice(BmgGC gc, BmgImage buffer, TranslationArea tArea) {
		// Drawing goes into the buffer's GC, offset by the area's position, so buffer coordinates
		// start at the area's top-left corner.
		super(buffer.getGC(),
		      tArea.xTranslation+tArea.left, tArea.yTranslation+tArea.top);
		
		// Clip uses translated coordinates, so the buffer's clip starts at its own origin after
		// translation is subtracted.
		setClipRect(new Rectangle(xTranslation, yTranslation,
		                          tArea.getWidth(),tArea.getHeight()));
		this.buffer = buffer;
		// The display device has no translation; its clip is the area's on-screen position, and
		// the copy in blitIt lands there.
		display = new BmgOutputDevice(gc, 0, 0);
		display.setClipRect(new Rectangle(tArea.left, tArea.top,
		                          tArea.getWidth(),tArea.getHeight()));
	}

	/**
	 * @see com.ibm.ive.pgl.IDoubleBufferOutputDevice#blitIt()
	 */
	public void blitIt() {
		// Copy buffer to the display device
		if (display != null) {
			// Applies this device's clip to the buffer GC before the copy is taken.
			applyClipRect();
			Rectangle rect = display.getClipRect();
			display.drawBitmap(getBitmap(), rect.x, rect.y);
		}
	}
	/**
	 * @see com.ibm.ive.pgl.IBitmapable#getBitmap()
	 */
	public IBitmap getBitmap() {
		// Wraps the shared buffer; releasing the returned bitmap disposes the buffer image itself.
		return new BmgBitmap(buffer);
	}
	public void dispose() {
		if (display!=null) {
			display.dispose();
			display = null;
		}
		buffer = null;
		super.dispose();
	}
	
	/**
	 * Same steps as dispose: the buffer image is not disposed here, only the reference is dropped.
	 */
	public void disposeButBuffer() {
		if (display!=null) {
			display.dispose();
			display = null;
		}
		buffer = null;
		super.dispose();
	}
}
