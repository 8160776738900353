/*
 * Makes TrueType font data from font files in OS memory, one entry per file, and keeps each entry
 * in a list until it is disposed. Fonts of any size are then created from that data on demand.
 */
package com.ibm.ive.bmg.font.impl.TTF;

import com.ibm.ive.bmg.BmgError;
import com.ibm.ive.bmg.BmgFont;
import com.ibm.ive.bmg.BmgFontData;
import com.ibm.ive.bmg.BmgMsg;
import com.ibm.ive.bmg.BmgOSMemory;
import com.ibm.ive.bmg.IBmgFontFactory;

import java.util.Vector;

/**
 * The font factory of TrueType (.ttf) files: one font data a face, any height.
 */
public class BmgFontFactory implements IBmgFontFactory {
	private Vector fFontData = new Vector();

	public BmgFont getFont(BmgFontData data, int size) {
		// The cast means data must come from this factory's loadFontData.
		return new BmgFont_TTF((BmgFontData_TTF) data, size);
	}

	public BmgFontData[] getAllFontData() {
		final BmgFontData[] result = new BmgFontData[fFontData.size()];
		fFontData.copyInto(result);
		return result;
	}

	public BmgFontData[] loadFontData(BmgOSMemory file) {
		Face face = new Face(file);
		final BmgFontData data = new BmgFontData_TTF(this, face.getName(), face.getStyle(), face);
		fFontData.addElement(data);
		return new BmgFontData[] {data};
	}

	public int dispose(BmgFontData data) {
		// Disposing data this factory does not hold, or the same data twice, throws BmgError
		// before the face is released.
		if (!fFontData.removeElement(data)) {
			throw new BmgError(BmgMsg.getString("BMG02b", data.getName())); //$NON-NLS-1$
		}
		((BmgFontData_TTF) data).getFace().dispose();
		return 0;
	}
}
