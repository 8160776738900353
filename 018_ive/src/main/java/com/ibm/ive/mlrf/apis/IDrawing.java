package com.ibm.ive.mlrf.apis;

import com.ibm.ive.pgl.IDoubleBufferOutputDevice;
import com.ibm.ive.pgl.IOutputDevice;

/**
 * API interface for singleton element capabilities.
 */
public interface IDrawing {
	// implementors must implement:
	/**
	 * Refresh this instance. Calls syncRefresh or asyncRefresh as appropriate
	 */
	public void refresh();

	/**
	 * Force to repaint the canvas on the screen.
	 * @see RenderingArea.repaintAll
	 */
	public void syncRefresh();

	/**
	 * This instance will not be drawn anymore.
	 */
	public void undisplay();

	/**
	 * Returns the ID for this instance.
	 */
	public String getID();

	/**
	 * Return the OutputDevice of the document canvas.
	 */
	public IOutputDevice getOutputDevice();

	/**
	 * Return the DoubleBufferOutputDevice of the document canvas.
	 */
	public IDoubleBufferOutputDevice getDBOutputDevice();

	/**
	 * Return the DoubleBufferOutputDevice of the document canvas.
	 * @param width of the bitmap.
	 * @param height of the bitmap.
	 */
	public IDoubleBufferOutputDevice getOutputDeviceOnBitmap(int width,int height);
}
