package com.ibm.ive.bmg.font.impl.TTF;

import com.ibm.ive.bmg.BmgSystem;

/**
 * The natives of the TrueType renderer (a FreeType 2 binding in the device's BMG
 * library): the renderer environment, and loading, rendering and disposing the
 * glyphs of a Face. The natives fill the Glyph's fields and image. They are in the library
 * ivebmft2.
 */
final class FT2 {
	/**
	 * 0 means the environment has not been created yet.
	 */
	private static int gFT2Env = 0;

	static {
		// The library is loaded when the class is first used, before any native call.
		BmgSystem.loadLibrary("ivebmft2"); //$NON-NLS-1$
	}

	private FT2() {
	}

	/**
	 * Answer the renderer environment, creating it on first use.
	 */
	static synchronized int getFT2Env() {
		if (gFT2Env == 0) {
			gFT2Env = Create(BmgSystem.getBmgEnv());
		}
		return gFT2Env;
	}

	static native int Create(int bmgEnv);
	static native int FaceNew(int bmgEnv, int ft2Env, Face face, int pointer, int size);
	static native int FaceDispose(int bmgEnv, int ft2Env, Face face);
	static native int FaceSetHeight(int bmgEnv, int ft2Env, Face face, int height);
	static native int LoadGlyph(int bmgEnv, int ft2Env, Face face, Glyph glyph, char c);
	static native int GlyphToBitmap(int bmgEnv, int ft2Env, Glyph glyph);
	static native int DisposeGlyph(int bmgEnv, int ft2Env, Glyph glyph);
}
