/*
 * Turns a keyed resource's native memory into an EGBitmap. A zero-size block means the key is
 * missing and raises MissingResourceException; otherwise the block is wrapped as EGMemory with its
 * top set to its full length.
 */
package com.ibm.ive.egfx;

import com.ibm.ive.osMemory.OSMemory;

import java.util.MissingResourceException;

/**
 *  Bundle containing (small) bitmaps
 */

public abstract class EGBitmapBundle extends EGResourceBundle {
/**
 * Return a bitmap.
 *
 */

public Bitmap getBitmap(String key) throws MissingResourceException{
    OSMemory osb = getOSMemory(key);

    if (osb.getSize() == 0){
	throw new MissingResourceException("Missing Bitmap resource.", getClass().getName(), key);
    } else {
	EGMemory mem = new EGMemory(osb);
	mem.setTop(mem.getLength());
	return new EGBitmap(mem);
    }
}

}
