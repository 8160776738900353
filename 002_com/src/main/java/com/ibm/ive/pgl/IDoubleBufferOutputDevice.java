/*
 * Output device that also exposes a bitmap and a blitIt operation for double-buffered drawing.
 */
package com.ibm.ive.pgl;

public interface IDoubleBufferOutputDevice extends IOutputDevice{

	void blitIt();
	public IBitmap getBitmap ();
}
