/*
 * Declares the font store that SystemManager reads from. SystemManager.getFont returns
 * getFont(key) when it finds the key, and falls back to getErrorFont when it does not.
 */
package com.ibm.ive.mlrf;

import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.util.uri.URI;

public interface IFontResourceManager {
	
	public IFontMetrics getDefaultFont();
	
	public void setDefaultFont(IFontMetrics font);
	
	public IFontMetrics getFont(String uniqueKey);
	
	public void putFont(String uniqueKey,IFontMetrics font);
	
	public void setErrorFont(IFontMetrics font);
	
	public IFontMetrics getErrorFont();
	
	/**
	 * SystemManager.installHtmlFonts passes itself here, and only does so when a font manager is
	 * set.
	 */
	public void installHtmlFonts(SystemManager manager);
	
	public IFontMetrics installFont(String fontSize,String fontWeight, String textDecoration, boolean fixedPitch, URI source);
	
	public IFontResourceManager getNew(SystemManager systemManager);
		
	/**
	 * SystemManager.setFontResourceManager calls this with itself for any non-null manager.
	 */
	public void setSystemManager(SystemManager systemManager);
	
	public void releaseResources();	
}
