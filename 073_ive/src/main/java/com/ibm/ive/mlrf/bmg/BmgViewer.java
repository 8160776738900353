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

/**
 * Interface with the Gl world.  Opens a window onto a bmg display,
 * and manages the event loop on it.
 */
public class BmgViewer extends AbstractViewer {
	private BmgPalette palette = null;
	private BmgDisplay display;
	
	/**
	 * A null display makes buildFrame create its own display, sized from the viewer's title, width
	 * and height.
	 */
	public BmgViewer(int width, int height, BmgDisplay display) {
		super(width, height);
		this.display = display;
	}

	/**
	 * BmgSystem must be started before the base class builds the system manager. start later stops
	 * it once the event loop returns.
	 */
	protected void installDefaultSystemManager() {
		BmgSystem.start();
		super.installDefaultSystemManager();
	}
	
	protected void buildFrame(){
		// Any failure here, including a wrong depth from MLView, is printed and swallowed, so the
		// viewer can be left without an MLView.
		try {
			if (display == null) {
	    		display = new BmgDisplay(getTitle(), getWidth(), getHeight());
			}
      		// The depth must be 8, because MLView throws for any other value. A null palette keeps
      		// the display's own palette.
      		MLView window = new MLView(display, 8, palette);
      		setMLView(window);
		} catch (Throwable t) {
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

	/**
	 * Sets the palette for use in the viewer
	 * @param palette The palette to use
	 */
	protected void setPalette(BmgPalette palette) {
		// This must be called before buildFrame to take effect, because the palette is only read
		// when the MLView is built.
		this.palette = palette;
	}
	
	/**
	 * @see AbstractViewer#start
	 */
	public void start() {
		// runEventLoop blocks until the loop ends, and only then is BmgSystem stopped.
		super.start();
		// configure for event loop
		runEventLoop();
		BmgSystem.stop();
	}
	
	protected void runEventLoop() {
		try {
			BmgSystem.runEventLoop();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Configures the viewer with the palette of the image at <code>uri</code>.
	 */
	public void setPaletteFrom(URI uri) {
		try {
			// A null stream here is treated as an IOException. An
			// undecodable image fires error 20, and an IOException fires error 1.
			InputStream is = uri.openStream();
			if (is == null) throw new IOException(uri.toString());
			BmgImage image = BmgImage.loadImage(is, uri.toString());
			is.close();
			if (image == null) {
				ErrorHandlerManager.getDefault().fireErrorEvent(new RuntimeErrorEvent(this, 20, uri, uri.toString()));
			} else {
				setPalette(image.getPalette());
			}
		} catch (IOException e) {
			ErrorHandlerManager.getDefault().fireErrorEvent(new RuntimeErrorEvent(this, 1, null, uri.toString()));
		}
	}	
	
	protected short getTargetedUI(){
		return 4;
	}
	
	public void shutDown() {
		super.shutDown();
		// Ends the blocking loop in start, which then goes on to stop BmgSystem.
		BmgSystem.stopEventLoop();
	}
	
	/** 
	 * @see IViewer#getDefaultExtent
     * @return the extent of the first display, limited to 640*480, or 640*480 when there is no display.
	 */
	public Point getDefaultExtent() {
		// Only the first display is considered. Each side is clamped on its own, so an 800x400
		// display gives 640x400.
		BmgDisplayMetrics[] allMetrics = BmgDisplayMetrics.getAllDisplayMetrics();
		if (allMetrics.length == 0) {
			return new Point(640, 480);
		} else {
			BmgDisplayMetrics metrics = allMetrics[0];
			// the size is limited to 640*480
			return new Point(metrics.getWidth()<=640?metrics.getWidth():640, metrics.getHeight()<=480?metrics.getHeight():480);
		}
	}
}
