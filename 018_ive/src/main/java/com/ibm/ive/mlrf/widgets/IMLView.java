package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.apis.IRenderingArea;
import com.ibm.ive.mlrf.pgl.AbstractBitmapRequestManager;
import com.ibm.ive.mlrf.pgl.AbstractFontResourceManager;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IDoubleBufferOutputDevice;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.util.uri.URIonClass;

/**
 * The platform view (a window, a canvas, a device screen) documents are shown on.
 * It hands its input to its OutputDeviceView and gives it the output devices,
 * bitmaps and resource managers of the platform.
 */
public interface IMLView {
	/**
	 * The OutputDeviceView this view hands its input to.
	 */
	public IOutputDeviceView getOutputDeviceView();

	/**
	 * The size used by OutputDeviceView while no extent is set on it.
	 */
	public int getAreaWidth();

	public int getAreaHeight();

	/** A new output device drawing on the view. */
	public IOutputDevice getNewOutputDeviceOnView();

	/** A new output device drawing into the bitmap, then blitted onto the view. */
	public IDoubleBufferOutputDevice getNewOutputDeviceOnBuffer(IBitmap doubleBuffer);

	/** A new output device drawing into the bitmap (a new one of the size if null) only. */
	public IDoubleBufferOutputDevice getNewOutputDeviceForScreenShot(IBitmap buffer, int width, int height);

	/** A new bitmap of the platform, or null for an empty size. */
	public IBitmap getNewBitmap(int width, int height);

	/**
	 * Called last by OutputDeviceView.releaseForClosing, after the renderer and double buffer are
	 * released.
	 */
	public void releaseForClosing();

	/** True if the bitmap is one of this platform's. */
	public boolean accepts(IBitmap bitmap);

	/** Loads a bitmap of the platform, or null if it can't be read. */
	public IBitmap loadBitmap(URIonClass uri, DisplayableObject source);

	/** Wraps the runnable so that it runs in the platform's user interface thread. */
	public Runnable getRunnableOnUI(Runnable runnable);

	public AbstractBitmapRequestManager newBitmapRequestManager();

	public AbstractFontResourceManager newFontResourceManager();

	public boolean isVisible();

	/**
	 * The SystemManager a view makes when none is given.
	 */
	public SystemManager getNewSystemManager();

	public IRenderingArea getRenderingArea();
}
