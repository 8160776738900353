/*
 * Reads a palette by key: fetches the key's OS memory, throws MissingResourceException when it is
 * empty, and wraps it as EG memory with top set to its length.
 */
package com.ibm.ive.egfx;

import com.ibm.ive.osMemory.OSMemory;

import java.util.MissingResourceException;

/**
 * Subclasses of this read palettes from ROM resources.
 */
public abstract class EGPalettesBundle extends EGResourceBundle {

	public Palette getPalette(final String key) throws MissingResourceException {
		OSMemory osb = getOSMemory(key);
		if (osb.getSize() == 0) 
			throw new MissingResourceException("Missing palette resource.", getClass().getName(), key);
		EGMemory mem = new EGMemory(osb);		
		mem.setTop(mem.getLength());
		return new EGIndexedPalette(mem);
	}

}
