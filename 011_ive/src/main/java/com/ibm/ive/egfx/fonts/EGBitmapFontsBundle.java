/*
 * Answers a fixed table that pairs each font key, a family name joined to a point size, with a
 * RomResourceSpec naming the matching .efnt resource. The superclass EGFontsBundle supplies the
 * bundle behaviour, and this class only provides the entries.
 */
package com.ibm.ive.egfx.fonts;

import com.ibm.ive.egfx.EGFontsBundle;
import com.ibm.ive.romResources.RomResourceSpec;

/**
 * A ResourceBundle for accessing the resources associated with Embedded Graphics.
 */
public class EGBitmapFontsBundle extends EGFontsBundle {
/**
 * 
 */
public EGBitmapFontsBundle() {
	// The bundle keeps no state of its own, so the superclass constructor is all it needs.
	super();
}
/**
 * Answer the contents of the reciever, yup its a big statement.
 */
public Object[][] getContents(){
	// Every call builds a new array with eighteen unique keys: three families, each at sizes 10,
	// 12, 14, 18, 24 and 36. getClass() is the runtime class, so a subclass would resolve these
	// files next to itself.
	return new Object[][] {
		{"Hvysrf10", new RomResourceSpec(getClass(), "Hvysrf10.efnt")},
		{"Hvysrf12", new RomResourceSpec(getClass(), "Hvysrf12.efnt")},
		{"Hvysrf14", new RomResourceSpec(getClass(), "Hvysrf14.efnt")},
		{"Hvysrf18", new RomResourceSpec(getClass(), "Hvysrf18.efnt")},
		{"Hvysrf24", new RomResourceSpec(getClass(), "Hvysrf24.efnt")},
		{"Hvysrf36", new RomResourceSpec(getClass(), "Hvysrf36.efnt")},
		{"Sans10", new RomResourceSpec(getClass(), "Sans10.efnt")},
		{"Sans12", new RomResourceSpec(getClass(), "Sans12.efnt")},
		{"Sans14", new RomResourceSpec(getClass(), "Sans14.efnt")},
		{"Sans18", new RomResourceSpec(getClass(), "Sans18.efnt")},
		{"Sans24", new RomResourceSpec(getClass(), "Sans24.efnt")},
		{"Sans36", new RomResourceSpec(getClass(), "Sans36.efnt")},
		{"Serif10", new RomResourceSpec(getClass(), "Serif10.efnt")},
		{"Serif12", new RomResourceSpec(getClass(), "Serif12.efnt")},
		{"Serif14", new RomResourceSpec(getClass(), "Serif14.efnt")},
		{"Serif18", new RomResourceSpec(getClass(), "Serif18.efnt")},
		{"Serif24", new RomResourceSpec(getClass(), "Serif24.efnt")},
		{"Serif36", new RomResourceSpec(getClass(), "Serif36.efnt")},
	};
}
}
