/*
 * Caches fonts parsed from EFNT memory blocks. loadFontData reads one font with EFNTReader,
 * appends it to the list and returns its data as a one-element array. getFont, getAllFontData and
 * dispose all work on that list, so a font must be loaded before they can find it.
 */
package com.ibm.ive.bmg.font.impl.EFNT;

import com.ibm.ive.bmg.BmgError;
import com.ibm.ive.bmg.BmgFont;
import com.ibm.ive.bmg.BmgFontData;
import com.ibm.ive.bmg.BmgMsg;
import com.ibm.ive.bmg.BmgOSMemory;
import com.ibm.ive.bmg.IBmgFontFactory;

import java.util.Vector;

public class BmgFontFactory implements IBmgFontFactory {
	private Vector fFonts = new Vector();
	
	/**
	 * Returns the first cached font whose name, height and style all match, or null if none does.
	 */
	public BmgFont getFont(BmgFontData data, int size) {
		for (int i= 0; i<fFonts.size(); i++) {
			BmgFont font = (BmgFont) fFonts.elementAt(i);
			if(	font.getName().equals(data.getName()) && 
				font.getHeight()==data.getHeight() &&
				font.getStyle()==data.getStyle()
			)
				return font;
		}
		return null;
	}
		
	public BmgFontData[] getAllFontData() {
		final BmgFontData[] result = new BmgFontData[fFonts.size()];
		for (int i= 0; i<result.length; i++) {
			result[i] = ((BmgFont)fFonts.elementAt(i)).getFontData(); 
		}
		return result;
	}
	
	public BmgFontData[] loadFontData(BmgOSMemory file) {
		final EFNTReader reader = new EFNTReader();
		final BmgFont_EFNT efnt = reader.read(this,file);
		if (efnt == null) {
			throw new BmgError(BmgMsg.getString("BMG02a")); //$NON-NLS-1$
		}

		fFonts.addElement(efnt);
		final BmgFontData data = efnt.getFontData();
		return new BmgFontData[] {data};
	}

	public int dispose(BmgFontData data) {
		for (int i= 0; i<fFonts.size(); i++) {
			BmgFont_EFNT efnt = (BmgFont_EFNT)fFonts.elementAt(i);
			// Data is matched by reference, so only the object the font itself hands out is found;
			// any other data leads to the BmgError below.
			if (efnt.getFontData() == data) {
				fFonts.removeElementAt(i);
				efnt.fImage.dispose();
				return 0;
			}
		}
		throw new BmgError(BmgMsg.getString("BMG02b",data.getName()));
	}
}
