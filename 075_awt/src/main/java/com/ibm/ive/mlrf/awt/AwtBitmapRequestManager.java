package com.ibm.ive.mlrf.awt;

import com.ibm.ive.mlrf.pgl.AbstractBitmapRequestManager;
import com.ibm.ive.mlrf.widgets.DisplayableObject;
import com.ibm.ive.pgl.ErrorHandlerManager;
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
import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * AWT specialization of the Bitmap Request Manager, and Image loading.
 * Present a strategy based on extension which makes it transparent
 * to the application then to specify which extension should be
 * tried to check for Images.
 */
public class AwtBitmapRequestManager extends AbstractBitmapRequestManager {
	protected MediaTracker tracker = null;
	
	/**
	 * Load an Image.
	 * Supports class, URL and string URIs.
	 * @see AbstractBitmapRequestManager#loadBitmap
	 */
	public IBitmap loadBitmap(URI uri, DisplayableObject source) {
		// A tracker is only created once setMLView has run; until then no image can be waited on,
		// so loading logs and returns null.
		if (tracker!=null) {
			Image image = null;
			
			if (uri.isClassRef()) {
				image = loadImage((URIonClass)uri);
			} else if (uri.isURLRef()) {				
				image = loadImage((URIonURL)uri);
			}  else {
				image = loadImage(uri.toString());
			}
			
			if (image != null) { 
				try {
					tracker.addImage(image, 0);
					// Blocks until the image finishes loading or fails, so the width check below
					// sees the final state; an interrupt ends the wait early and falls through to
					// that check.
					tracker.waitForID(0);
				} catch (InterruptedException ie) {
				} catch (OutOfMemoryError me) {
					return null;
				}
				// A width of -1 after waiting means the image could not be decoded or fetched;
				// this fires error 20, distinct from error 0 for no image at all.
				if (image.getWidth(null) == -1) {
					ErrorHandlerManager.getDefault().fireErrorEvent(new RuntimeErrorEvent(this,20,source!=null ? source.getSourceFile() : null,uri.toString()));
					return null;
				} else {
					return new AwtBitmap(image);
				}
			}
	
			ErrorHandlerManager.getDefault().fireErrorEvent(new RuntimeErrorEvent(this,0,source!=null ? source.getSourceFile() : null,uri.toString()));
			return null;
		} else {
			Log.errorln("AwtBitmapRequestManager: The media tracker is not set!"); //$NON-NLS-1$
			return null;
		}	
	}
	
	/**
	 * Creates the media tracker on the given view.
	 */
	protected void setMLView(MLView view) {
		tracker = new MediaTracker(view);
	}
	
	/**
	 * Return a new instance of a AwtBitmapRequestManager
	 */
	public  AbstractBitmapRequestManager getNew() {
		AwtBitmapRequestManager x = new AwtBitmapRequestManager();
		// The copy shares the same tracker, so it can load images without being bound to a view
		// itself.
		x.tracker = tracker;
		return x;
	}
	
	/**
	 * Loads an image on a URI to a class reference.
	 * Supports Lookup order for extension when no extension found.
	 */
	private Image loadImage(URIonClass x) {
		if (x.getExtension()!=null) {
			URL url = x.getClassReference().getResource(x.getRef());
			if (url==null) return null;
			return Toolkit.getDefaultToolkit().getImage(url);
		} else {
			String [] list = getBitmapExtensionsLookupOrder();
			// With no extension and no lookup list there is nothing to try, so no image results.
			if (list==null) return null;
			for (int i=0,l=list.length;i<l;i++) {
				// Each candidate is the reference plus a dot and the extension, e.g. "logo" with
				// list {"gif","png"} tries "logo.gif" then "logo.png"; the first resource found
				// wins.
				URL url = x.getClassReference().getResource(new StringBuffer(String.valueOf(x.getRef())).append('.').append(list[i]).toString());
				if (url!=null) {
					Image image = Toolkit.getDefaultToolkit().getImage(url);
					if (image!=null) return image;
				}
			}
			return null;
		}
	}
	/**
	 * Loads an image on a URI to an URL.
	 * Supports Lookup order for extension when no extension found.
	 */
	private Image loadImage(URIonURL x) {
		if (x.getExtension()!=null) {
			return Toolkit.getDefaultToolkit().getImage(x.getURL()); 
		} else {
			String [] list = getBitmapExtensionsLookupOrder();
			if (list==null) return null;
			for (int i=0,l=list.length;i<l;i++) {
				URIonURL url = (URIonURL)x.newWith(new StringBuffer(String.valueOf(x.getRef())).append('.').append(list[i]).toString());
				// The first extension in the lookup order that yields an image wins.
				URL u = url.getURL();
				try {
					u.openStream().close();
				} catch (IOException e) {
					continue;
				}
				Image image = Toolkit.getDefaultToolkit().getImage(u);
				if (image!=null) return image;
			}
			return null;
		}
	}
	/**
	 * Loads an image on a URI to a String.
	 * Supports Lookup order for extension when no extension found.
	 */
	private Image loadImage(String ref) {
		int lastSlash = ref.lastIndexOf('/');
		// Searching from the last slash ignores dots in directory names, e.g. "a.b/c" has no
		// extension and gets the lookup order applied.
		int lastDot   = ref.indexOf('.',lastSlash); // a dot after the last slash means an extension is present
		if (lastDot!=-1) {
			Image image = Toolkit.getDefaultToolkit().getImage(ref);
			if (image!=null) return image;
		} else {
			String [] list = getBitmapExtensionsLookupOrder();
			if (list==null) return null;
			for (int i=0,l=list.length;i<l;i++) {
				String name = new StringBuffer(String.valueOf(ref)).append('.').append(list[i]).toString();
				if (!new File(name).exists()) continue;
				Image image = Toolkit.getDefaultToolkit().getImage(name);
				if (image!=null) return image;
			}
		}
		return null;
	}
}
