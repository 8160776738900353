/*
 * Builds a font bundle whose two entries pair a key with a font file located through a class that
 * is looked up by name and cached in a static field.
 */
package com.ibm.ive.degas.examples.homeDirector.ui;

import com.ibm.ive.egfx.EGFontsBundle;

public class HDFonts extends EGFontsBundle {
	public HDFonts() {
		super();
	}
	public Object[][] getContents() {
		// The first entry loads and caches the class, so the second entry reuses it.
		return new Object[][] {
			new Object[] { "RRSans24", romResourceSpec(bundleClass != null ? bundleClass : (bundleClass = HDFonts.lookupClass("com.ibm.ive.egfx.fonts.EGBitmapFontsBundle")), "Sans24.efnt")},
			new Object[] { "RRSans36", romResourceSpec(bundleClass != null ? bundleClass : (bundleClass = HDFonts.lookupClass("com.ibm.ive.egfx.fonts.EGBitmapFontsBundle")), "Sans36.efnt")},
		};
	}
	// Cached class of the bundle holding the font resources
	static Class bundleClass;
	/**
	 * A missing class becomes a NoClassDefFoundError, an unchecked error that getContents need not
	 * declare.
	 */
	static Class lookupClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
