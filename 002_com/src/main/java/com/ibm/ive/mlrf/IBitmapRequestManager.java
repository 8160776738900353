/*
 * Declares the bitmap-loading service that SystemManager delegates to. SystemManager.getBitmap
 * asks getBitmap first and substitutes getNoBitmap when the result is null. SystemManager also
 * passes itself through setSystemManager when the manager is installed, and its releaseResources
 * calls this releaseResources.
 */
package com.ibm.ive.mlrf;

import com.ibm.ive.mlrf.widgets.DisplayableObject;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.util.uri.URI;

public interface IBitmapRequestManager {

	/**
	 * A null result is not final for SystemManager callers, because SystemManager then returns
	 * getNoBitmap instead.
	 */
	public IBitmap getBitmap(URI bitmapURI, boolean checkValidity, DisplayableObject source);

	public IBitmap getLocalBitmap(String bitmapSystemID);
    
    public IBitmap loadBitmap(URI imageURI);
    
    public IBitmap loadBitmap(URI imageURI, DisplayableObject originatingDO);
    
    public void addLocalBitmap(String bitmapSystemID,IBitmap icon);

    public void removeLocalBitmap(String bitmapSysemID);

	public void addIndirection(URI fileName, URI indirectName);
	
	public void addIndirection(Class schemeHandler, String indirectionPattern, String indirection);

	public void removeIndirection(URI fileName);

	public void removeIndirection(Class schemeHandler);
		
	public IBitmap getNoBitmap();
    
    /**
     * Called by SystemManager.setBitmapRequestManager only when the manager is non-null.
     */
    public void setSystemManager(SystemManager systemManager);
	public void releaseResources();
	
	/**
	 * Create a copy of this bitmap request manager with all it's
	 * configuration, i.e. everything but its cache.
	 */
	public IBitmapRequestManager getNew();
}
