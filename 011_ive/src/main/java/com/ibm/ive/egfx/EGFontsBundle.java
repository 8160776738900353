/*
 * Loads a font resource by key. An empty native block raises MissingResourceException; otherwise
 * it becomes EGMemory with top at its full length, and an EGFont is built on the object at offset
 * zero.
 */
package com.ibm.ive.egfx;

import com.ibm.ive.osMemory.OSMemory;

import java.util.MissingResourceException;

/**
 * Resource Bundle for fonts.
 */

public abstract class EGFontsBundle extends EGResourceBundle {

	public Font getFont(String key) throws MissingResourceException {
		OSMemory osb = getOSMemory(key);

		if (osb.getSize() == 0) {
			throw new MissingResourceException(
				"Missing font resource.",
				getClass().getName(),
				key);
		} else {
			EGMemory mem = new EGMemory(osb);
			mem.setTop(mem.getLength());
			return new EGFont(mem);
		}
	}
	
}
