/*
 * Adds to the font resource manager contract: lookup by name, style and size, a widget font, font
 * names, stepping to a bigger or smaller font, and a settable list of supported font sizes.
 */
package com.ibm.ive.mlrf.pgl;

import com.ibm.ive.mlrf.IFontResourceManager;
import com.ibm.ive.pgl.IFontMetrics;

/**
 * Interface for a font resource manager.
 */
public interface IExtendedFontResourceManager extends IFontResourceManager{
	
	public void setSupportedFontSizes( int[] fontSizes ); 	
	public IFontMetrics getBiggerFont(IFontMetrics currentFont);
	public String getFontName(IFontMetrics font);
	public IFontMetrics getFont(String name, int style, int size);
	public IFontMetrics getSmallerFont(IFontMetrics currentFont);
	public IFontMetrics getWidgetFont();
	public void setWidgetFont(IFontMetrics font);
	public void setWidgetFont(String name, int style, int size);

	
}
