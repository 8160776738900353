/*
 * Loads bitmaps through the AWT toolkit and blocks on a MediaTracker until each image is ready,
 * then wraps it in an AwtBitmap. setMLView must run before loading, since it creates the tracker
 * for the view. Copies made by getNew share that same tracker.
 */
package com.ibm.ive.mlrf.awt;

import com.ibm.ive.mlrf.IBitmapRequestManager;
import com.ibm.ive.mlrf.pgl.AbstractBitmapRequestManager;
import com.ibm.ive.mlrf.widgets.DisplayableObject;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.Log;
import com.ibm.ive.pgl.awt.AwtBitmap;
import com.ibm.ive.pgl.event.RuntimeErrorEvent;
import com.ibm.ive.util.uri.URI;
import com.ibm.ive.util.uri.URIonClass;
import com.ibm.ive.util.uri.URIonURL;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.URL;

public class AwtBitmapRequestManager extends AbstractBitmapRequestManager {
	/**
	 * tracker
	 */
	protected MediaTracker tracker = null;
		
	public IBitmap loadBitmap(URI uri, DisplayableObject source) {
		if (tracker != null) {
			Image image = null;
			// Class references resolve to a resource URL, URL references are used directly, and
			// any other URI is passed to the toolkit as a string; a missing class resource returns
			// null without firing an error event.
			if (uri.isClassRef()) {
				URIonClass uriCR = (URIonClass) uri;
				URL url =
					uriCR.getClassReference().getResource(uriCR.getRef());
				if (url == null)
					return null;
				image = Toolkit.getDefaultToolkit().getImage(url);

				} else if (uri.isURLRef()) {

					image = Toolkit.getDefaultToolkit().getImage(((URIonURL) uri).getURL());
					
				} else { // USER URI
					image = Toolkit.getDefaultToolkit().getImage(uri.toString());
				}

				if (image != null) {
					try {
						// Every image uses ID 0, so the wait also covers images already added to
						// the shared tracker; an interrupt is swallowed and the width check below
						// decides.
						tracker.addImage(image, 0);
						tracker.waitForID(0);
					} catch (InterruptedException e) {
					}

					// A width of -1 means the image never loaded, so error 20 is fired instead.
					if (image.getWidth(null) != -1)
						return new AwtBitmap(image);
					getErrorHandlerManager().fireErrorEvent(new RuntimeErrorEvent(this, 20, (source!=null)?source.getSourceFile():null, uri.toString()));
						return null;

				}
				// Reached only when the toolkit returned no image at all.
				getErrorHandlerManager().fireErrorEvent(new RuntimeErrorEvent(this, 0, (source!=null)?source.getSourceFile():null, uri.toString()));
					return null;

			}

			Log.errorln("AwtBitmapRequestManager: The media tracker is not set!");
			return null;
		}
		
		protected void setMLView(MLView mlView) {
			this.tracker = new MediaTracker(mlView);
		}

		/* (non-Javadoc)
		 * @see com.ibm.ive.mlrf.pgl.AbstractBitmapRequestManager#getNew()
		 */
		public IBitmapRequestManager getNew() {
			AwtBitmapRequestManager brm = new AwtBitmapRequestManager();
			brm.tracker = this.tracker;
			return brm;
		}


}
