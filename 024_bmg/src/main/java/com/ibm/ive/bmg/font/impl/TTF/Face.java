package com.ibm.ive.bmg.font.impl.TTF;

import com.ibm.ive.bmg.BmgError;
import com.ibm.ive.bmg.BmgOSMemory;
import com.ibm.ive.bmg.BmgSystem;

/**
 * A TrueType face held by the renderer: the font file in OS memory, its family name and
 * style, and the metrics of the height last set (the natives fill the fields).
 */
final class Face {
	private int fHandle;
	private int fLeading;
	private int fAscent;
	private int fDescent;
	private String fName;
	private int fStyle;
	private BmgOSMemory fFile;

	Face(BmgOSMemory file) {
		fFile = file;
		// fFile is held until dispose, so the file's memory object stays reachable while the
		// renderer uses its pointer.
		int rc = FT2.FaceNew(BmgSystem.getBmgEnv(), FT2.getFT2Env(), this, (int) file.getPointer(), file.getSize());
		// A nonzero return code means the renderer refused the file.
		if (rc != 0) {
			throw new BmgError("BMG038"); //$NON-NLS-1$
		}
	}

	void setHeight(int height) {
		// On success the natives refresh the leading, ascent and descent for this height.
		int rc = FT2.FaceSetHeight(BmgSystem.getBmgEnv(), FT2.getFT2Env(), this, height);
		if (rc != 0) {
			throw new BmgError("BMG039"); //$NON-NLS-1$
		}
	}

	int getLeading() {
		return fLeading;
	}

	int getAscent() {
		return fAscent;
	}

	int getDescent() {
		return fDescent;
	}

	String getName() {
		return fName;
	}

	int getStyle() {
		return fStyle;
	}

	void dispose() {
		// After this the face must not be passed to the renderer again.
		FT2.FaceDispose(BmgSystem.getBmgEnv(), FT2.getFT2Env(), this);
		fFile = null;
	}
}
