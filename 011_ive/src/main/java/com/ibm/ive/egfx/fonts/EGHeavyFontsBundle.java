package com.ibm.ive.egfx.fonts;

import com.ibm.ive.egfx.EGFontsBundle;
import com.ibm.ive.romResources.RomResourceSpec;

/**
 * A ResourceBundle for accessing the resources associated with Embedded Graphics.
 */
public class EGHeavyFontsBundle extends EGFontsBundle {
/**
 * 
 */
public EGHeavyFontsBundle() {
	super();
}
/**
 * Answer the contents of the reciever, yup its a big statement.
 */
public Object[][] getContents(){
	// This bundle holds only the Hvysrf faces at 12, 14, 18 and 24 points; a lookup for another
	// size or face finds no entry here.
	return new Object[][] {
		{"Hvysrf12", new RomResourceSpec(getClass(), "Hvysrf12.efnt")},
		{"Hvysrf14", new RomResourceSpec(getClass(), "Hvysrf14.efnt")},
		{"Hvysrf18", new RomResourceSpec(getClass(), "Hvysrf18.efnt")},
		{"Hvysrf24", new RomResourceSpec(getClass(), "Hvysrf24.efnt")},
	};
}
}
