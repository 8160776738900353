/*
 * Drawing goes into an off-screen image through a GC created on that image, and blitIt copies the
 * image onto a second device built on the caller's GC. Buffer drawing is offset by the area's
 * translation plus its left and top, and the copy lands at the area's left and top. Both devices
 * clip to the area's width and height.
 */
package com.ibm.ive.pgl.swt;

import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IDoubleBufferOutputDevice;
import com.ibm.ive.pgl.Rectangle;
import com.ibm.ive.pgl.internal.AbstractOutputDevice;
import com.ibm.ive.pgl.internal.TranslationArea;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;

public class SwtDoubleBufferOutputDevice
	extends SwtOutputDevice
	implements IDoubleBufferOutputDevice {

	private Image buffer;
	private SwtOutputDevice display;

	public SwtDoubleBufferOutputDevice(
		GC gc,
		Image buffer,
		TranslationArea tArea) {
		// Both offsets are added before drawing, so a left of 10 with a translation of 5 gives an
		// offset of 15.
		super(new GC(buffer), tArea.xTranslation + tArea.left, tArea.yTranslation + tArea.top);

		((AbstractOutputDevice) this).setClipRect(
			new Rectangle(
				xTranslation,
				yTranslation,
				tArea.getWidth(),
				tArea.getHeight()));
		
		this.buffer = buffer;
		this.display = new SwtOutputDevice(gc, 0, 0);
		((AbstractOutputDevice) this.display).setClipRect(new Rectangle(tArea.left, tArea.top, tArea.getWidth(), tArea.getHeight()));
	}

	/**
	 * @see IDoubleBufferOutputDevice#blitIt
	 */
	public void blitIt() {
		if (display != null) {
			Rectangle rect = display.getClipRect();
			// The buffer is drawn at the corner of the screen device's clip, which is the area's
			// left and top.
			display.drawBitmap(new SwtBitmap(buffer), rect.x, rect.y);
		}
	}
	
	public IBitmap getBitmap() {
		return new SwtBitmap(buffer);
	}

	public void dispose() {
		if (display != null) {
			display.dispose();
			display = null;
		}
		if (buffer != null) {
			buffer.dispose();
			buffer = null;
		}
		super.dispose();
	}

	public void disposeButBuffer() {
		if (display != null) {
			display.dispose();
			display = null;
		}
		// Only the reference is dropped, so the image stays undisposed for whoever still holds it.
		buffer = null;
		super.dispose();
	}

	/**
	 * @see IDoubleBufferOutputDevice#isDoubleBuffering
	 */
	public boolean isDoubleBuffering() {
		return true;
	}	
}
