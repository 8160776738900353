package com.ibm.ive.bmg.fonts;

import com.ibm.ive.bmg.BmgFontData;
import com.ibm.ive.bmg.BmgFontManager;

/**
 * The standard EFNT fonts shipped with the library, as resources of this package
 * named family_height_style.efnt (style: BmgFont.NORMAL, BOLD, ITALIC, BOLD_ITALIC).
 * loadEfnt puts one into the font manager's cache.
 */
public final class BmgStandardFonts {
	/**
	 * Family names as they appear in the resource names; getResourceName uses them as given.
	 */
	public static final String Monospaced = "Monospaced"; //$NON-NLS-1$
	public static final String SansSerif = "SansSerif"; //$NON-NLS-1$
	public static final String Serif = "Serif"; //$NON-NLS-1$

	private BmgStandardFonts() {
	}

	/**
	 * Load the standard font of the family, pixel height and style; answer its font
	 * data, or null if there is no such font.
	 */
	public static BmgFontData[] loadEfnt(String family, int height, int style) {
		// The resource is looked up relative to this class, so the font files must sit in this
		// package.
		return BmgFontManager.loadFont(BmgStandardFonts.class, getResourceName(family, height, style));
	}

	public static String getResourceName(String family, int height, int style) {
		// Style goes in as its int value, e.g. ("Serif", 12, 1) gives "Serif_12_1.efnt".
		return family + "_" + height + "_" + style + ".efnt"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
