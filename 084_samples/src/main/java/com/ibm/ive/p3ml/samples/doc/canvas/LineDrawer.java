/*
 * Interface for drawing horizontal and vertical lines of a given length onto an output device.
 */
package com.ibm.ive.p3ml.samples.doc.canvas;

import com.ibm.ive.pgl.IOutputDevice;

public interface LineDrawer {
	void drawHLine(IOutputDevice out, int x, int y, int length);
	void drawVLine(IOutputDevice out, int x, int y, int length);
}
