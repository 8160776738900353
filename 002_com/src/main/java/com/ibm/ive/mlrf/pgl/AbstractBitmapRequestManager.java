/*
 * Resolves bitmaps for URIs through a fixed chain: bitmaps registered by id, then a size-bounded
 * cache keyed by URI text, then a table that redirects one URI to another, and finally loadBitmap,
 * which returns null here unless overridden. Freshly loaded bitmaps go into the cache. The cache
 * is built on first use and cleared by releaseResources, while the id and redirection tables
 * persist. A placeholder bitmap is loaded once from a resource beside this class and shared
 * through a static field.
 */
package com.ibm.ive.mlrf.pgl;

import com.ibm.ive.mlrf.IBitmapRequestManager;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.widgets.DisplayableObject;
import com.ibm.ive.mlrf.widgets.MLRFMsg;
import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.MLProperties;
import com.ibm.ive.util.cache.DefaultCacheManager;
import com.ibm.ive.util.uri.URI;
import com.ibm.ive.util.uri.URIonClass;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Vector;

public abstract class AbstractBitmapRequestManager implements IBitmapRequestManager {

	private SystemManager system;
	private Hashtable bitmaps = new Hashtable();
	/**
	 * Maps a source URI to the URI loaded in its place. getBitmap follows entries recursively, so
	 * a chain A to B to C resolves to C.
	 */
	private Hashtable doubleIndirection = new Hashtable();
	
	private DefaultCacheManager bitmapCache;
	
	protected AbstractBitmapRequestManager() {
	};

	public void addIndirection(URI uri, URI ref) {
		doubleIndirection.put(uri, ref);
	}

	public void addIndirection(Class class1, String ref1, String ref2) {
		addIndirection(new URIonClass(class1, ref1), new URIonClass(class1, ref2));
	}
	
	public void removeIndirection(URI uri) {
		doubleIndirection.remove(uri);
	}
	
	/**
	 * Remove all indirection where attached resources is dependant on this Class.
	 */
	public void removeIndirection(Class class1) {
		// Each key is cast to URIonClass, so this relies on every key having been added as a
		// URIonClass. Matching keys are gathered first and removed afterwards, so the table is not
		// changed while its enumeration runs.
		Enumeration keys = doubleIndirection.keys();
		Vector toRemove = new Vector(doubleIndirection.size()); 
		while (keys.hasMoreElements()) {
			URIonClass uFrom = (URIonClass) keys.nextElement();
			if (uFrom.getClassReference() == class1) {
				toRemove.addElement(uFrom);
			}
		}
		int size = toRemove.size();
		for (int i = 0; i < size; i++) {
			doubleIndirection.remove(toRemove.elementAt(i));
		}
	}
	
	public void addLocalBitmap(String id, IBitmap bitmap) {
		bitmaps.put(id, bitmap);
	}

	public void removeLocalBitmap(String id) {
		bitmaps.remove(id);
	}

	public IBitmap getLocalBitmap(String id) {
		return (IBitmap) bitmaps.get(id);
	}

	/**
	 * Lookup order is the id table by the URI's fragment, then the cache unless reload is set,
	 * then a redirection, then loadBitmap. A redirected bitmap is cached under the target URI by
	 * the recursive call, not under the original URI.
	 */
	public IBitmap getBitmap(URI uri, boolean reload, DisplayableObject caller) {
		String id = uri.getRef();
		IBitmap bitmap = getLocalBitmap(id);
		if (bitmap != null) {
			return bitmap; // do not keep a bitmap that has 'ID' property
		}
		if (!reload) { // try cache only when not reloading
			bitmap = getBitmapFromCache(uri);
			if (bitmap != null) {
				return bitmap;
			}
		}
		URI redirection = (URI) doubleIndirection.get(uri);
		if (redirection != null) {
			return getBitmap(redirection, reload, caller);
		}
		bitmap = loadBitmap(uri, caller);
		if (bitmap != null) {
			putBitmapInCache(uri, bitmap);
		}
		return bitmap;
	}
	
	protected IBitmap getBitmapFromCache(URI uri) {
		return (IBitmap) getBitmapCache().get(uri.toString());
	}

	protected void putBitmapInCache(URI uri, IBitmap bitmap) {
		// The bitmap's own size is the weight the cache counts against its limits.
		getBitmapCache().put(uri.toString(), bitmap, bitmap.getSize());
	}
	
	public IBitmap loadBitmap(URI uri) {
		return loadBitmap(uri, null);
	}

	public IBitmap loadBitmap(URI uri, DisplayableObject caller) {
		return null;
	}
	
	// following code creates a Default BITMAP when Map does not find one.
	static Class 	noBitmapClass;
	public static IBitmap NoBitmap;
	
	/**
	 * Once a load succeeds, the placeholder stays in the static NoBitmap and every instance reuses
	 * it. A null load result throws MissingResourceException instead.
	 */
	public IBitmap getNoBitmap() {
		if (NoBitmap != null) {
			return NoBitmap;
		}
		Class c = noBitmapClass;
		if (c == null) {
			try {
				c = Class.forName("com.ibm.ive.mlrf.pgl.AbstractBitmapRequestManager"); 
			} catch (java.lang.ClassNotFoundException e) {
				// Should not happen
				throw new java.lang.NoClassDefFoundError (e.getMessage());
			}
			noBitmapClass = c;
		}
		URI uri = new URIonClass(c, "bitmaps/noimage.gif");
		NoBitmap = loadBitmap(uri, null);
		if (NoBitmap != null) {
			return NoBitmap;
		}
		// missing no bitmap file
		throw new MissingResourceException(MLRFMsg.NLS.getString("Internal_file"), getClass().getName(), "bitmaps/noimage.gif");
	}

	public ErrorHandlerManager getErrorHandlerManager() {
		return (system != null) ? system.getErrorHandlerManager() : 
		ErrorHandlerManager.getDefault();
	}

	public void setSystemManager(SystemManager str) {
		system = str;
	}
	
	protected DefaultCacheManager getBitmapCache() {
		if (bitmapCache != null) return bitmapCache;
		// Bounds come from MIN_CACHE_BITMAP and MAX_CACHE_BITMAP, defaulting to 102400 and 512000
		// (100 and 500 KB).
		bitmapCache = new DefaultCacheManager(
				MLProperties.getIntProperty("MIN_CACHE_BITMAP", 100 * 1024),
				MLProperties.getIntProperty("MAX_CACHE_BITMAP",
						500 * 1024));
		bitmapCache.setShredder(new AbstractBitmapRequestManagerClosure());
		return bitmapCache;
	}

	/**
	 * Only the cache is reset; local bitmaps and indirections remain.
	 */
	public void releaseResources() {
		if (bitmapCache != null) {
			bitmapCache.reset();
		}
	}
	
	public abstract IBitmapRequestManager getNew();
}
