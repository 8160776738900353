package com.ibm.ive.bmg.font.impl.TTF;

import com.ibm.ive.bmg.BmgFontData;
import com.ibm.ive.bmg.IBmgFontFactory;

/**
 * The font data of a TrueType face: any height can be had of it (height -1).
 */
final class BmgFontData_TTF extends BmgFontData {
	private Face fFace;

	BmgFontData_TTF(IBmgFontFactory factory, String name, int style, Face face) {
		// The height -1 means any height; the size is chosen in getFont.
		super(factory, name, -1, style);
		fFace = face;
	}

	Face getFace() {
		return fFace;
	}
}
