package com.ibm.ive.egfx.tools.ui;

import com.ibm.ive.egfx.efrm.EPLTObject;

import java.io.InputStream;

import org.eclipse.swt.graphics.PaletteData;

/**
 * Reads an egfx palette file (.eplt) into an SWT palette.
 */
public class EgfxPaletteLoader {

	public PaletteData load(InputStream stream) {
		// EPLTObject's failures reach the caller unchanged.
		return new PaletteData(new EPLTObject(stream).getColors());
	}
}
