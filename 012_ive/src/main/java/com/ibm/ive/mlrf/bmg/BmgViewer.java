package com.ibm.ive.mlrf.bmg;

import com.ibm.ive.bmg.BmgDisplay;
import com.ibm.ive.bmg.BmgDisplayMetrics;
import com.ibm.ive.bmg.BmgGC;
import com.ibm.ive.bmg.BmgImage;
import com.ibm.ive.bmg.BmgPalette;
import com.ibm.ive.bmg.BmgSystem;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.pgl.AbstractViewer;
import com.ibm.ive.mlrf.widgets.MLRFMsg;
import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.Point;
import com.ibm.ive.pgl.event.ErrorEvent;
import com.ibm.ive.pgl.event.RuntimeErrorEvent;
import com.ibm.ive.util.uri.URI;

import java.io.IOException;
import java.io.InputStream;

/**
 * A basic viewer that will run standalone.
 * It creates a BMG Display and embedds an MLView
 * in it.
 * The BMG event loop runs in a separate thread.
 */
public class BmgViewer extends AbstractViewer {
	/**
		BMG Palette to use on display
	*/
	private BmgPalette palette = null;
	
	/**
		BMG Display used by this viewer
	*/
	private BmgDisplay display = null;
	
	/**
		Preconstructed view to show up
	*/
	private MLView window;
	
	/**
		Thread running the BMG event loop
	*/
	private Thread thread;
	
	/**
		Started flag for the thread
	*/
	private boolean started = false;
	
	/**
		Semaphore for synchronization
	*/	
	private Object syncSemaphore;
	
	/**
	 * Construct a new BmgViewer
	 * @param width Requested width for window (if BmgDisplay already
	 * exists, this may not be honored
	 * @param height Requested height for window (if BmgDisplay already
	 * exists, this may not be honored
	 */
	public BmgViewer(int width, int height) {
		super(width,height);
		preInitialization();
	}
	/**
	 * Returns the BMG display of this viewer, creating it on first use
	 * and drawing the given bitmap (if any) into it.
	 */
	public BmgDisplay getBmgDisplay(IBitmap bitmap) {
		// The display is created once; later calls ignore the bitmap and return the existing
		// display.
		if (display!=null) return display;
		
		display = new BmgDisplay(getTitle(),getWidth(),getHeight());
		
		// An explicit palette wins over the palette of the startup bitmap.
		if (palette!=null)
			display.setPalette(palette);
		else if (bitmap != null)	{
			BmgImage peer = (BmgImage) bitmap.getPeer();
			display.setPalette(peer.getPalette());	
		}					
		if (bitmap!=null) {
			BmgGC gc = display.getGC();
			// The startup bitmap is drawn at the top-left corner, and the GC is disposed right
			// after drawing.
			gc.drawImage((BmgImage) bitmap.getPeer(),0,0);
			gc.dispose();
		}
		return display;
	}
	/**
		Called before anything else is done.
		Starts the BMG system and waits until it is running.
	*/
	protected void preInitialization() {
		// The semaphore must exist before the thread starts, since the thread synchronizes on it
		// at once.
		syncSemaphore = new Object();
		thread = new Thread(new Runnable() {
			public void run() {
				// Start the BMG system
				synchronized (syncSemaphore) {
					// BmgSystem.start runs on the event-loop thread, and started is set under the
					// lock so the waiting caller cannot miss the notify.
					BmgSystem.start();
					started = true;
					syncSemaphore.notifyAll();
				}
				// Run the basic event loop until it is stopped
				try {
					// Blocks until stopEventLoop is called; BmgSystem.stop then runs on this same
					// thread.
					BmgSystem.runEventLoop();
				} catch (InterruptedException e) {
				}
				// Release all of the resources allocated during this application
				BmgSystem.stop();
			}		
		});
		thread.start();
		// Returns only after BmgSystem has been started; an interrupt ends the wait early, with
		// started possibly still false.
		try {
			synchronized (syncSemaphore) {
				// The loop guards against spurious wakeups and against the thread having already
				// notified before this wait.
				while (!started)
					syncSemaphore.wait();
			}
		} catch (InterruptedException e) {
		}	
		// the system manager comes after the BMG system has started
		super.preInitialization();
	}
	
	/**
		Create the BMG display and put an MLView in it
	*/
	protected void buildFrame(URI startupBitmap) {
		try {
			// Any failure, including a display depth other than 8, is printed and swallowed,
			// leaving window null.
			IBitmap bitmap = (startupBitmap==null ? null : loadBitmap(startupBitmap));
	
			// Create an MLView and place for the application to be drawn
			window = new MLView(getBmgDisplay(bitmap),8,palette);
			
			setOutputDeviceView(window);
			window.addEventListeners();
		} catch (Throwable t) {
			System.out.println(
				MLRFMsg.NLS.getString("MLViewerOnBmg_cannot_construct_the_MLView"));
			t.printStackTrace();
		}
	}	
	/**
	 * Show the view
	 */
	public void show() {
		buildFrame(null);
		setState((short) 1);
	}
	public void showStartingWith(URI startupBitmap) {
		buildFrame(startupBitmap);
		getOutputDeviceView().sentViewerOpenedEvent();
		setState((short) 1);
	}	
	
	/**
	 * @see com.ibm.ive.mlrf.pgl.AbstractViewer#createDefaultSystemManager()
	 */
	protected SystemManager createDefaultSystemManager() {
		return MLView.createDefaultSystemManager();
	}
	
	/**
	 * @see com.ibm.ive.mlrf.pgl.AbstractViewer#getDefaultTitle()
	 */
	protected String getDefaultTitle() {
		return MLRFMsg.NLS.getString("MLViewer_on","BMG");
	}
	
	/**
	 * Set the palette of the MLView
	 * @param palette BMG Palette
	 */
	protected void setPalette(BmgPalette palette) {
		// A palette set before the view exists is stored and applied when the display is created.
		if (window==null)
			this.palette = palette;
		else
			window.setPalette(palette);
	}
	/**
	 * Change the current palette with that associated with
	 * the specified image file.
	 * @param uri URI of the image giving the new palette
	 */
	public void setPaletteFrom(URI uri) {
		try {
			// A null stream is reported like an I/O failure.
			InputStream is = uri.openStream();
			if (is == null)
				throw new IOException();
			BmgImage image = BmgImage.loadImage(is,uri.toString());
			is.close();
			// Error 20 means the stream opened but did not yield an image; error 3 below covers
			// I/O failures.
			if (image == null) {
				ErrorHandlerManager.getDefault().fireErrorEvent(
					new RuntimeErrorEvent(this,
						ErrorEvent.UnsupportedFormat,uri,uri.toString()));
			} else {
				setPalette(image.getPalette());
			}
		} catch (IOException e) {
			ErrorHandlerManager.getDefault().fireErrorEvent(
				new RuntimeErrorEvent(this,
					ErrorEvent.MissingFileRsc,null,uri.toString()));
		}
	}
	/**
	 * Returns the targeted UI ID
	 * @return short
	 */
	
	protected short getTargetedUI() {
		// Identifier of the BMG target UI as expected by the base viewer.
		return 4;
	}	
	/** Close the view */
	public void shutDown() {
		super.shutDown();
		// The event loop must stop before the join, or the join would wait for the loop forever.
		BmgSystem.stopEventLoop();
		try {
			thread.join();
		} catch (InterruptedException e) {
		}
	}
	/**
	 * Compute the default extent of the viewer for
	 * the given default parameters. The BmgViewer
	 * override this method to base the default 
	 * viewer size on the bmg display.
	 * @return Point new default size
	 */
	public Point getDefaultExtent() {
		// The first display's size is capped at 640x480, the same fallback used when no metrics
		// exist.
		BmgDisplayMetrics metrics[] =BmgDisplayMetrics.getAllDisplayMetrics();
		if (metrics.length==0)
			return new Point(640,480);
		BmgDisplayMetrics metric= metrics[0];
		return new Point(
			metric.getWidth()<=640?metric.getWidth():640,
			metric.getHeight()<=480?metric.getHeight():480);		
	}	
}
