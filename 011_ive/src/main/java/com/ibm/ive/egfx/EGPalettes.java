/*
 * Maps the keys "1" and "8" to ROM palette resources, which EGPalettesBundle.getPalette reads by
 * key.
 */
package com.ibm.ive.egfx;

import com.ibm.ive.romResources.RomResourceSpec;

public class EGPalettes extends EGPalettesBundle {
	
	public Object[][] getContents() {
		return new Object[][] {	
			{ "1", new RomResourceSpec(getClass(), "mono.eplt") }, { "8", new RomResourceSpec(getClass(), "color256.eplt") } 
		};
	}

}
