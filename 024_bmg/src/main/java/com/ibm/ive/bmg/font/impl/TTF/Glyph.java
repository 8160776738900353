package com.ibm.ive.bmg.font.impl.TTF;

import com.ibm.ive.bmg.BmgError;
import com.ibm.ive.bmg.BmgImage;
import com.ibm.ive.bmg.BmgMsg;
import com.ibm.ive.bmg.BmgPalette;
import com.ibm.ive.bmg.BmgSystem;

/**
 * Object holding a glyph (aka character)
 */
final class Glyph {
	/**
	 * Native handle of the glyph.
	 */
	private int fHandle;

	/**
	 * Left side bearing (LSB) (ie: empty pixels from the left edge of the pen
	 * position to the start of the glyph image).
	 * The penPosition should be offset by this amount when drawing.
	 */
	private int fLeft;

	/**
	 * Top side bearing (TSB) (ie: empty pixels from the top of the bounding
	 * rectangle to the upper left corner of the glyph image).
	 * The penPosition should be offset by this amount when drawing.
	 */
	private int fTop;
	
	/**
	 * A measure (in pixels of this glyph).
	 */
	private int fWidth;
	
	/**
	 * True if glyph is missing, false otherwise.
	 */
	private boolean fMissing = false;
	
	/**
	 * The image containing the glyph.
	 */
	private BmgImage fImage = BmgImage.getEmptyImage();
	
	Glyph() {
		// Two-entry palette: 0 at index 0, white at index 1.
		fImage.setPalette(new BmgPalette(new int[]{0, 0xffffff}));
	}
	
	void dispose() {
		// The native glyph is released before the image, and a non-zero code throws, leaving the
		// image undisposed.
		int rc = FT2.DisposeGlyph(BmgSystem.getBmgEnv(),FT2.getFT2Env(),this);
		if (rc != 0) {
			throw new BmgError("BMG035");
		}
		fImage.dispose();
	}

	void loadAndRender(Face face,char c) {
		// load FT2 Glyph instance
		int rc = FT2.LoadGlyph(BmgSystem.getBmgEnv(),FT2.getFT2Env(),face,this,c);
		if (rc != 0) {
			throw new BmgError(BmgMsg.getString("BMG036",c));
		}
		
		// render glyph as a bitmap and fill glyph.fImage
		rc = FT2.GlyphToBitmap(BmgSystem.getBmgEnv(),FT2.getFT2Env(),this);
		if (rc != 0) {
			throw new BmgError(BmgMsg.getString("BMG037",c));
		}
	}
	
	/**
	 * The returned image is disposed together with this glyph.
	 */
	BmgImage getImage() {
		return fImage;
	}

	int getXPenOffset() {
		return fLeft;
	}

	int getYPenOffset() {
		// The top bearing is negated so a larger top offset moves the glyph upward from the
		// baseline.
		return -fTop;
	}

	int getWidth() {
		return fWidth;
	}

	boolean isMissing() {
		return fMissing;
	}
}
