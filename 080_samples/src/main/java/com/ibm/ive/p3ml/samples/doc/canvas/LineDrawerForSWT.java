/*
 * Implements LineDrawer for SWT by casting the output device's peer to a GC and drawing straight
 * lines on it in device-local coordinates.
 */
package com.ibm.ive.p3ml.samples.doc.canvas;

import com.ibm.ive.pgl.IOutputDevice;

import org.eclipse.swt.graphics.GC;

public class LineDrawerForSWT implements LineDrawer {

	/* (non-Javadoc)
	 * @see com.ibm.ive.p3ml.samples.doc.canvas.LineDrawer#drawHLine(com.ibm.ive.pgl.IOutputDevice, int, int, int)
	 */
	public void drawHLine(IOutputDevice od, int startX, int stopX, int y) {
		// The peer must be an SWT GC, or this cast throws ClassCastException.
		GC gc = (GC) od.getPeer();
		// Translation is subtracted from each coordinate; for example, with an X translation of
		// 10, a startX of 15 is drawn at 5.
		gc.drawLine(
			startX - od.getXTranslation(),
			y - od.getYTranslation(),
			stopX - od.getXTranslation(),
			y - od.getYTranslation());
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.p3ml.samples.doc.canvas.LineDrawer#drawVLine(com.ibm.ive.pgl.IOutputDevice, int, int, int)
	 */
	public void drawVLine(IOutputDevice od, int x, int startY, int stopY) {
		GC gc = (GC) od.getPeer();
		// Only the y ends differ here; x is shifted once and used for both ends.
		gc.drawLine(
			x - od.getXTranslation(),
			startY - od.getYTranslation(),
			x - od.getXTranslation(),
			stopY - od.getYTranslation());
	}
	
}
