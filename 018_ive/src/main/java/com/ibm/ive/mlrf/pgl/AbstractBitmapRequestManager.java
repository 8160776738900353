/*
 * Resolves bitmaps for URIs in three tiers: a table of named local bitmaps, a size-bounded cache
 * keyed by the URI string, and finally the subclass's loadBitmap. Newly loaded bitmaps go into the
 * cache, and the cache's shredder releases any bitmap it discards. When nothing can be loaded, a
 * shared placeholder image is returned instead.
 */
package com.ibm.ive.mlrf.pgl;

import com.ibm.ive.mlrf.IBitmapRequestManager;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.widgets.DisplayableObject;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.MLRF;
import com.ibm.ive.util.cache.DefaultCacheManager;
import com.ibm.ive.util.cache.ShredderInterface;
import com.ibm.ive.util.uri.URI;
import com.ibm.ive.util.uri.URIonClass;

import java.util.Hashtable;

public abstract class AbstractBitmapRequestManager implements IBitmapRequestManager {
	/**
	 * getBitmap checks this table of caller-added named bitmaps before the cache, even when reload
	 * is requested.
	 */
	private Hashtable bitmaps = new Hashtable();
	private SystemManager system;
	private DefaultCacheManager bitmapCache;
	private String[] bitmapExtensionsLookupOrder = MLRF.getDefaultBitmapExtensionsLookupOrder();

	/**
	 * Static, so the placeholder is loaded once and shared by every manager instance; if loading
	 * fails it stays null, and each later getNoBitmap call tries again.
	 */
	public static IBitmap NoBitmap;
	static Class bitmapRequestManagerClass;

	protected AbstractBitmapRequestManager() {
		super();
	}

	public void addLocalBitmap(String name, IBitmap bitmap) {
		bitmaps.put(name, bitmap);
	}

	public void addLocalBitmap(String name, URI uri) {
		addLocalBitmap(name, loadBitmap(uri));
	}

	public void removeLocalBitmap(String name) {
		bitmaps.remove(name);
	}

	public IBitmap getLocalBitmap(String name) {
		return (IBitmap) bitmaps.get(name);
	}

	/**
	 * With reload false, a bitmap stored locally under uri.getRef() comes first. Otherwise the
	 * cache is checked under the full URI string, and on a miss the bitmap is loaded, cached with
	 * its size as cost, and returned. Reload skips only the cache read, not the local table.
	 */
	public IBitmap getBitmap(URI uri, boolean reload, DisplayableObject source) {
		String ref = uri.getRef();
		IBitmap bitmap;

		// try for a local-bitmap
		bitmap = getLocalBitmap(ref);
		if (bitmap != null) {
			return bitmap;
		}

		if (!reload) {
			// try for a global-bitmap
			bitmap = getBitmapFromCache(uri);
			if (bitmap != null) {
				return bitmap;
			}
		}

		// load the bitmap
		bitmap = loadBitmap(uri, source);
		if (bitmap != null) {
			putBitmapInCache(uri, bitmap);
			return bitmap;
		}

		return getNoBitmap();
	}

	public IBitmap getBitmap(URI uri) {
		return getBitmap(uri, false, null);
	}

	protected IBitmap getBitmapFromCache(URI uri) {
		return (IBitmap) getBitmapCache().get(uri.toString());
	}

	protected void putBitmapInCache(URI uri, IBitmap bitmap) {
		getBitmapCache().put(uri.toString(), bitmap, bitmap.getSize());
	}

	public IBitmap loadBitmap(URI uri) {
		return loadBitmap(uri, null);
	}

	/**
	 * Loads the bitmap at the given uri. Called by getBitmap when the bitmap is neither a
	 * local bitmap nor taken from the cache.
	 */
	public abstract IBitmap loadBitmap(URI uri, DisplayableObject source);

	/**
	 * Returns the placeholder bitmap, loaded once from "bitmaps/noimage.png" relative to this class.
	 */
	public IBitmap getNoBitmap() {
		if (NoBitmap != null) {
			return NoBitmap;
		}
		// After the first lookup the Class object is kept in a static field, so later calls skip
		// Class.forName; a missing class is rethrown as NoClassDefFoundError.
		Class managerClass = bitmapRequestManagerClass;
		if (managerClass == null) {
			try {
				managerClass = Class.forName("com.ibm.ive.mlrf.pgl.AbstractBitmapRequestManager");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			bitmapRequestManagerClass = managerClass;
		}
		URI uri = new URIonClass(managerClass, "bitmaps/noimage.png");
		NoBitmap = loadBitmap(uri, null);
		if (NoBitmap != null) {
			return NoBitmap;
		}
		return null;
	}

	public void setSystemManager(SystemManager system) {
		this.system = system;
	}

	protected DefaultCacheManager getBitmapCache() {
		if (bitmapCache != null) {
			return bitmapCache;
		}

		// Created on first use with the MLRF minimum and maximum bounds for bitmaps; the shredder
		// calls release on each bitmap the cache discards, so the cache releases the bitmaps it
		// holds when it drops them.
		bitmapCache = new DefaultCacheManager(MLRF.MinCacheForBitmaps, MLRF.MaxCacheForBitmaps);
		bitmapCache.setShredder(new ShredderInterface() {
			public void shred(Object obj) {
				((IBitmap) obj).release();
			}
		});
		return bitmapCache;
	}

	/**
	 * Only the cache is reset; local bitmaps and the placeholder stay in place.
	 */
	public void releaseResources() {
		if (bitmapCache != null) {
			bitmapCache.reset();
		}
	}

	public abstract AbstractBitmapRequestManager getNew();

	public void setBitmapExtensionsLookupOrder(String[] extensions) {
		bitmapExtensionsLookupOrder = extensions;
	}

	public String[] getBitmapExtensionsLookupOrder() {
		return bitmapExtensionsLookupOrder;
	}

	/**
	 * Drops a single cache entry by URI string; before the cache exists there is nothing to drop.
	 */
	public void unloadBitmap(URI uri) {
		if (bitmapCache != null) {
			bitmapCache.garbage(uri.toString());
		}
	}

}
