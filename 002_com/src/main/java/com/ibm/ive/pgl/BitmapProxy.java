package com.ibm.ive.pgl;

import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.widgets.DisplayableObject;
import com.ibm.ive.util.uri.URI;

/**
 * This class represents a wrapper around an IBitmap that allows postponed bitmap loading.
 * Once a display request is received, the peer bitmap is effectively loaded from its URI.
 */
public class BitmapProxy   {
	
	private URI uri = null;
	private boolean reload;
	
	
	private IBitmap bitmap = null;
	/**
	 * -1 marks "not read yet"; the first call loads the size from the properties, with 20 when it
	 * is absent or unparsable.
	 */
	private static int DefaultImageWidth = -1;
	private static int DefaultImageHeight = -1;
	
	
	public static int getDefaultImageHeight(){
		if(DefaultImageHeight != -1){
			return DefaultImageHeight;
		}
		DefaultImageHeight = MLProperties.getIntProperty("AbsentBitmapHeight", 20);
		
		return DefaultImageHeight;
	}
	
	public static int getDefaultImageWidth(){
		if(DefaultImageWidth != -1){
			return DefaultImageWidth;
		}
		DefaultImageWidth = MLProperties.getIntProperty("AbsentBitmapWidth", 20);
		
		return DefaultImageWidth;
	}
	
	public BitmapProxy()  {
		reload = false;
	}
	
	/**
	 * Create a new BitmapProxy whose bitmap is loaded from the URI on request.
	 * 
	 * @param uri is the uri at which the bitmap is located
	 * @param reload whether the bitmap has to be reloaded on the next request
	 */
	public BitmapProxy (URI uri, boolean reload) {
		this();
		this.uri = uri;
		bitmap = null;
		this.reload = reload;
	}

	/**
	 * Create a new BitmapProxy from a peer bitmap.
	 * The peer bitmap is saved for later requests.
	 * 
	 * @param bitmap is the peer bitmap
	 */
	public BitmapProxy(IBitmap bitmap) {
		this();
		this.bitmap = bitmap;
		uri = null;
	}
	
	/**
	 * Extract the peer bitmap, loading it through the requestor if needed.
	 * 
	 * @param dObject the object requesting the bitmap
	 * @param requestor used to load the bitmap from the URI
	 * @return a peer bitmap
	 */
	public IBitmap getBitmapFor(DisplayableObject dObject, SystemManager requestor) {
		// The bitmap loads only on the first request; a proxy made from a bitmap has no URI and
		// never loads.
		if (bitmap == null && uri != null) {
			setBitmap (requestor.getBitmap(uri, reload, dObject));
			// The reload request is used only once; later loads may be served from the cache.
			reload = false;
		}
		return bitmap;
	}
	
	
	/**
	 * Removes the instance from the bitmap holder.
	 */
	/**
	 * Forgets the bitmap; when MLRF.GarbageUnusedBitmaps is set, the system manager
	 * drops it from its cache too.
	 */
	public void disposeAndGCBitmap(SystemManager system) {
		setBitmap(null);
		if (MLRF.GarbageUnusedBitmaps && uri != null && system != null)
			system.unloadBitmap(uri);
	}

	public void disposeBitmap() {
		setBitmap(null);
	}
	
	/**
	 * Keeps registration in step: the old bitmap drops this proxy before the new one adds it, so
	 * each bitmap lists only the proxies that hold it.
	 */
	protected void setBitmap(IBitmap bitmap){
		if(this.bitmap != null){
			this.bitmap.removeListener(this);							  
		}
		this.bitmap = bitmap;					
		if(this.bitmap != null){
			this.bitmap.addListener(this);							  
		}		
	}
	
	/**
	 * Get the URI
	 * @return URI
	 * 
	 */
	public URI getURI(){
		return(uri);
	}



		/**
		 * ask whether the image is already loaded or not.
		 * @return true if the image is already loaded
		 */
		public boolean isLoaded() {
			if (bitmap != null)
				return true;
			return false;
		}
	
}
