/*
 * Draws horizontal and vertical lines on the AWT Graphics taken from the output device's peer,
 * subtracting the device's X and Y translation from every coordinate.
 */
package com.ibm.ive.p3ml.samples.doc.canvas;

import com.ibm.ive.pgl.IOutputDevice;

import java.awt.Graphics;

public class LineDrawerForAWT implements LineDrawer {
	public void drawHLine(
		IOutputDevice od,
		int startX,
		int stopX,
		int y) {
		
		Graphics gc = (Graphics)od.getPeer();
		
		// Example: with X translation 10, startX 30 and stopX 50, the line runs from x 20 to x 40.
		gc.drawLine(
				startX - od.getXTranslation(),
				y - od.getYTranslation(),
				stopX - od.getXTranslation(),
				y - od.getYTranslation());
	}
	
	public void drawVLine(
		IOutputDevice od,
		int x,
		int startY,
		int stopY) {
		
		Graphics gc = (Graphics)od.getPeer();
		gc.drawLine(
				x - od.getXTranslation(),
				startY - od.getYTranslation(),				
				x - od.getXTranslation(),
				stopY - od.getYTranslation());
	}
}
