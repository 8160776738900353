/*
 * Renders into an off-screen image through a GC opened on that image, then copies the image onto
 * the caller's GC in one draw. The inherited drawing methods target the buffer. A second
 * SwtOutputDevice wraps the caller's GC with no translation and is clipped to the area's on-screen
 * rectangle, which blitIt uses as the copy destination. Call blitIt after drawing and before
 * either dispose method.
 */
package com.ibm.ive.pgl.swt;

import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IDoubleBufferOutputDevice;
import com.ibm.ive.pgl.Rectangle;
import com.ibm.ive.pgl.internal.TranslationArea;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;

public class SwtDoubleBufferOutputDevice extends SwtOutputDevice implements IDoubleBufferOutputDevice {
	private Image buffer;
	private SwtOutputDevice display;
	
	public SwtDoubleBufferOutputDevice(GC gc, Image buffer, TranslationArea tArea) {
		// Adding left and top to the translation puts the area's top-left logical point at buffer
		// pixel (0,0): with left 10 and xTranslation 5, logical x 15 draws at buffer x 0.
		super(new GC(buffer), tArea.xTranslation + tArea.left, tArea.yTranslation + tArea.top);
		setClipRect(new Rectangle(xTranslation, yTranslation, tArea.getWidth(), tArea.getHeight()));
		this.buffer = buffer;
		display = new SwtOutputDevice(gc, 0, 0);
		display.setClipRect(new Rectangle(tArea.left, tArea.top, tArea.getWidth(), tArea.getHeight()));
		
	}
	
	public void blitIt() {
		if (display != null) {
			Rectangle rect = display.getClipRect();
			display.drawBitmap(new SwtBitmap(buffer), rect.x, rect.y);
		}
	}
	
	public IBitmap getBitmap() {
		return new SwtBitmap(buffer);
	}
	
	/**
	 * This also disposes the GC the caller passed in, because the display device's dispose
	 * disposes the GC it wraps.
	 */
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
	
	/**
	 * The image stays alive for whoever still holds it, for instance through getBitmap, while both
	 * GCs are still released.
	 */
	public void disposeButBuffer() {
		if (display != null) {
			display.dispose();
			display = null;
		}
		buffer = null;
		super.dispose();
	}
	
    public boolean isDoubleBuffering() {
    	return true;
    }
}
