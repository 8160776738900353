/*
 * Runs an MLRF viewer on the BMG display system. BmgSystem is started before the inherited system
 * manager is installed. show builds an MLView over the given display, or over a newly created
 * BmgDisplay. start runs the BMG event loop until it returns, then stops BmgSystem; shutDown stops
 * that loop. A palette loaded by setPaletteFrom reaches the MLView only if it is set before show,
 * because buildFrame reads it then.
 */
package com.ibm.ive.mlrf.bmg;

import com.ibm.ive.bmg.BmgDisplay;
import com.ibm.ive.bmg.BmgDisplayMetrics;
import com.ibm.ive.bmg.BmgImage;
import com.ibm.ive.bmg.BmgPalette;
import com.ibm.ive.bmg.BmgSystem;
import com.ibm.ive.mlrf.IBitmapRequestManager;
import com.ibm.ive.mlrf.IFontResourceManager;
import com.ibm.ive.mlrf.pgl.AbstractViewer;
import com.ibm.ive.mlrf.widgets.MLRFMsg;
import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.Point;
import com.ibm.ive.pgl.event.RuntimeErrorEvent;
import com.ibm.ive.util.uri.URI;

import java.io.IOException;
import java.io.InputStream;

public class BmgViewer extends AbstractViewer {

	private BmgDisplay display;
	private BmgPalette palette = null;
	
	public BmgViewer(int width, int height, BmgDisplay display) {
		super(width, height);
		this.display = display;
	}
	
	protected void installDefaultSystemManager() {
		BmgSystem.start();
		super.installDefaultSystemManager();
	}
	
	protected void buildFrame() {
		try
		{
			// A display passed to the constructor is reused; only when none was given is one
			// created from the viewer's title, width and height.
			if (display == null)
				display = new BmgDisplay(getTitle(), getWidth(), getHeight());
			MLView window = new MLView(display, 8, palette);
			setMLView(window);
		}
		catch (Throwable t)
		{
			// Any Throwable is only reported on the console, so no MLView is set and the viewer
			// carries on without one.
			System.out.println(MLRFMsg.NLS.getString("MLViewerOnBmg_cannot_construct_the_MLView"));
			t.printStackTrace();
		}
	}

	public void show() {
		buildFrame();
	}

	protected IBitmapRequestManager createBitmapRequestManager() {
		return new BmgBitmapRequestManager();
	}

	protected IFontResourceManager createFontResourceManager() {
		return new BmgFontResourceManager();
	}

	protected String getDefaultTitle() {
		return MLRFMsg.NLS.getString("MLViewer_on", "BMG"); //$NON-NLS-2$ //$NON-NLS-1$
	}
	
	protected void setPalette(BmgPalette palette) {
		this.palette = palette;
	}
	
	public void start() {
		super.start();
		runEventLoop();
		// BmgSystem is stopped once runEventLoop returns, whether the loop ended normally or its
		// interruption was caught and printed.
		BmgSystem.stop();
	}

	protected void runEventLoop() {
		try {
			BmgSystem.runEventLoop();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void setPaletteFrom(URI uri) {
		try {
			InputStream is = uri.openStream();
			// A null stream is turned into an IOException so that it fires the same error event as
			// a failed read.
			if (is == null) throw new IOException(uri.toString());
			BmgImage image = BmgImage.loadImage(is, uri.toString());
			is.close();
			// A stream that decodes to no image fires an error event carrying the URI and leaves
			// the current palette unchanged.
			if (image == null)
				ErrorHandlerManager.getDefault().fireErrorEvent(new RuntimeErrorEvent(this, 20, uri, uri.toString()));
			else {
				this.setPalette(image.getPalette());
			}
		} catch (IOException e) {
			ErrorHandlerManager.getDefault().fireErrorEvent(new RuntimeErrorEvent(this, 1, null, uri.toString()));
		}
	}

	/**
	 * @see com.ibm.ive.mlrf.pgl.AbstractViewer#getTargetedUI()
	 */
	protected short getTargetedUI() {
		return 4;
	}

	public void shutDown() {
		super.shutDown();
		BmgSystem.stopEventLoop();
	}

	public Point getDefaultExtent() {
		BmgDisplayMetrics[] allMetrics = BmgDisplayMetrics.getAllDisplayMetrics();
		// With no display metrics the extent falls back to 640x480; otherwise the first display's
		// size is capped at 640 by 480, so a 320x800 display gives 320x480.
		if (allMetrics.length == 0) 
			return new Point(640, 480);
		else {
			BmgDisplayMetrics metrics = allMetrics[0];
			return new Point(metrics.getWidth() <= 640 ? metrics.getWidth() : 640, metrics.getHeight() <= 480 ? metrics.getHeight() : 480);	
		}
	}


}
