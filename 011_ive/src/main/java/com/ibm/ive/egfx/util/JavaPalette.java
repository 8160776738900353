package com.ibm.ive.egfx.util;

import com.ibm.ive.egfx.Palette;

/**
 * A palette held in Java memory, used by the resource compilers and decoders
 * (the EG palettes live in an EGMemory heap instead).
 */
public abstract class JavaPalette implements Palette {

/**
 * This class holds no state of its own; the subclasses keep the colors.
 */
public JavaPalette() {
	super();
}
}
