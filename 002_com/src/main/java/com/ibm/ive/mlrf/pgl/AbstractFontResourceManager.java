/*
 * Keeps a registry of font metrics under keys built from name, size and style, and derives related
 * fonts from it. A bigger or smaller font steps through the supported point sizes, adds the bold
 * bit and looks up the new key. A font's name is found backwards, by an identity search for its
 * key and then the text before the first underscore. Default, error and widget fonts are held
 * separately, and the error and widget fonts fall back to the default when unset.
 */
package com.ibm.ive.mlrf.pgl;

import com.ibm.ive.mlrf.IFontResourceManager;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.util.uri.URI;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class AbstractFontResourceManager implements IExtendedFontResourceManager {
	
	protected int[] supportedFontSizes = new int[0];
	protected Hashtable logicalFonts = new Hashtable();
	protected IFontMetrics defaultFont = null;
	protected IFontMetrics errorFont = null;
	protected IFontMetrics widgetFont = null;
	protected SystemManager system = null;

	public void putFont(String logicalName, IFontMetrics font) {
		logicalFonts.put(logicalName, font);
	}

	public IFontMetrics getBiggerFont(IFontMetrics font) {
		// Style | 1 sets the bold bit (bold is 1 in getFontStyle), so a plain font yields a bold
		// one. The result is null unless a font is registered under the resulting key.
		return getFont(getFontName(font), font.getStyle() | 1, getBiggerPointSize(font.getPointSize()));
	}

	/**
	 * Returns the entry after an exact match. With sizes {8, 10, 12}: 10 gives 12; 12 is last, so
	 * the loop never tests it and 12 comes back; 9 is unlisted and comes back as 9. "Bigger"
	 * therefore depends on the array being ascending.
	 */
	protected int getBiggerPointSize(int pointSize) {
		int len = supportedFontSizes.length - 1;
		for (int i = 0; i < len; i++) {
			if (supportedFontSizes[i] == pointSize) {
				return supportedFontSizes[i + 1];
			}
		}
		return pointSize;
	}

	public IFontMetrics getDefaultFont() {
		return defaultFont;
	}

	public IFontMetrics getErrorFont() {
		if (errorFont == null) return getDefaultFont();
		return errorFont;
	}

	public IFontMetrics getFont(String key) {
		return (IFontMetrics) logicalFonts.get(key);
	}

	public IFontMetrics getFont(String name, int fontStyle, int fontSize) {
		return getFont(getFontKey(name, fontStyle, fontSize));
	}

	public static String getFontKey(String fontName, int style, int size) {
		// Key layout is name_size_style, so ("Arial", 1, 12) gives "Arial_12_1"; a null name
		// becomes "null".
		return (new StringBuffer(String.valueOf(fontName))).append('_').append(size).append('_').append(style).toString();
	}

	public IFontMetrics getHyperLinkFont(IFontMetrics font) {
		return font;
	}

	public String getFontName(IFontMetrics font) {
		return getFontName(getKeyForFont(font));
	}

	/**
	 * Compares by identity rather than equals, and returns null for a font that is not registered.
	 */
	protected String getKeyForFont(IFontMetrics font) {
		Enumeration keys = logicalFonts.keys();
		IFontMetrics fontInCache;
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			fontInCache = (IFontMetrics) logicalFonts.get(key);
			if (fontInCache == font)
				return key;
		}
		return null;
	}

	protected String getFontName(String key) {
		// Takes the text before the first underscore, so a name that itself contains '_' comes
		// back cut short.
		return key.substring(0, key.indexOf('_', 0));
	}

	public IFontMetrics getSmallerFont(IFontMetrics font) {
		return getFont(getFontName(font), font.getStyle() | 1, getSmallerPointSize(font.getPointSize()));
	}

	protected int getSmallerPointSize(int pointSize) {
		int len = supportedFontSizes.length - 1;
		// Mirrors getBiggerPointSize: index 0 is never matched, so the smallest size is returned
		// unchanged.
		for (int i = len; i > 0; i--) {
			if (supportedFontSizes[i] == pointSize) {
				return supportedFontSizes[i - 1];
			}
		}
		return pointSize;
	}

	public IFontMetrics getWidgetFont() {
		if (widgetFont == null) return getDefaultFont();
		return widgetFont;
	}

	public void setDefaultFont(String name, int fontStyle, int fontSize) {
		setDefaultFont(getFont(name, fontStyle, fontSize));
	}

	public void setDefaultFont(IFontMetrics font) {
		// A null argument, such as the result of an unregistered key in the three-argument
		// overload, keeps the current default, unlike setErrorFont and setWidgetFont.
		if (font != null)
			defaultFont = font;
	}

	public void setErrorFont(String name, int fontStyle, int fontSize) {
		setErrorFont(getFont(name, fontStyle, fontSize));
	}

	public void setErrorFont(IFontMetrics font) {
		errorFont = font;
	}

	public void setSupportedFontSizes(int[] sizes) {
		supportedFontSizes = sizes;
	}

	public void setWidgetFont(String name, int fontStyle, int fontSize) {
		setWidgetFont(getFont(name, fontStyle, fontSize));
	}

	public void setWidgetFont(IFontMetrics font) {
		widgetFont = font;
	}

	public ErrorHandlerManager getErrorHandlerManager() {
		return system != null ? system.getErrorHandlerManager() : ErrorHandlerManager.getDefault();
	}

	public void setSystemManager(SystemManager str) {
		system = str;
	}

	public void releaseResources() {
		Enumeration keys = logicalFonts.keys();
		String key;
		IFontMetrics font;
		while (keys.hasMoreElements()) {
			key = (String) keys.nextElement();
			font = (IFontMetrics) logicalFonts.get(key);
			font.releaseResource();
			logicalFonts.remove(key);
		}
	}

	/**
	 * Returns the font style key corresponding to the given String
	 * @param fontStyle  plain | bold | italic | bolditalic
	 */
	protected int getFontStyle(String fontStyle) {
		// Matching ignores case. The results are bit flags: bold 1 and italic 2 combine to 3, and
		// an unknown name gives -1.
		fontStyle = fontStyle.toLowerCase();
		if ("plain".equals(fontStyle)) {
			return 0;
		} else if ("bold".equals(fontStyle)) {
			return 1;
		} else if ("italic".equals(fontStyle)) {
			return 2;
		} else if ("bolditalic".equals(fontStyle)) {
			return 3;
		}
		return -1;
	}

	/**
	 * Installs default system fonts.
	 */
	public abstract void installHtmlFonts(SystemManager system);

	public abstract IFontMetrics installFont(String name, String style, String size, boolean plainLogicalName, URI base);

	public abstract IFontResourceManager getNew(SystemManager system);

}
