/*
 * Supplies the keypad images as a bitmap bundle keyed by short names. Dialer.main installs it on
 * the screen application. DialerApp then looks each key up by name, for "bg" and for both the
 * plain and d-suffixed form of every button. Each entry pairs a key with a resource spec that
 * names an image file and a class to locate it by.
 */
package com.ibm.ive.degas.examples.dialerClassic;

import com.ibm.ive.egfx.EGBitmapBundle;
import com.ibm.ive.romResources.RomResourceSpec;

public class KeypadBitmaps extends EGBitmapBundle {

	/**
	 * A new table is built on every call. Each row is a two-element array of key string then
	 * RomResourceSpec, so keys and file names can be changed row by row. Adding a button requires
	 * both its plain and d-suffixed rows.
	 */
	public Object[][] getContents() {

		// this.getClass() gives the runtime class, so a subclass would pass itself rather than
		// KeypadBitmaps to each spec.
		Object[][] contents = {
				{ "bg",    new RomResourceSpec(this.getClass(), "dialer-bg.efrm") },
				{ "0",    new RomResourceSpec(this.getClass(), "0.efrm") },
				{ "1",    new RomResourceSpec(this.getClass(), "1.efrm") },
				{ "2",    new RomResourceSpec(this.getClass(), "2.efrm") },
				{ "3",    new RomResourceSpec(this.getClass(), "3.efrm") },
				{ "4",    new RomResourceSpec(this.getClass(), "4.efrm") },
				{ "5",    new RomResourceSpec(this.getClass(), "5.efrm") },
				{ "6",    new RomResourceSpec(this.getClass(), "6.efrm") },
				{ "7",    new RomResourceSpec(this.getClass(), "7.efrm") },
				{ "8",    new RomResourceSpec(this.getClass(), "8.efrm") },
				{ "9",    new RomResourceSpec(this.getClass(), "9.efrm") },
				{ "0",    new RomResourceSpec(this.getClass(), "0.efrm") },
				{ "star",    new RomResourceSpec(this.getClass(), "star.efrm") },
				{ "pound",    new RomResourceSpec(this.getClass(), "pound.efrm") },
				{ "clear",    new RomResourceSpec(this.getClass(), "clear.efrm") },
				{ "end",    new RomResourceSpec(this.getClass(), "end.efrm") },
				{ "send",    new RomResourceSpec(this.getClass(), "send.efrm") },
				{ "0d",    new RomResourceSpec(this.getClass(), "0d.efrm") },
				{ "1d",    new RomResourceSpec(this.getClass(), "1d.efrm") },
				{ "2d",    new RomResourceSpec(this.getClass(), "2d.efrm") },
				{ "3d",    new RomResourceSpec(this.getClass(), "3d.efrm") },
				{ "4d",    new RomResourceSpec(this.getClass(), "4d.efrm") },
				{ "5d",    new RomResourceSpec(this.getClass(), "5d.efrm") },
				{ "6d",    new RomResourceSpec(this.getClass(), "6d.efrm") },
				{ "7d",    new RomResourceSpec(this.getClass(), "7d.efrm") },
				{ "8d",    new RomResourceSpec(this.getClass(), "8d.efrm") },
				{ "9d",    new RomResourceSpec(this.getClass(), "9d.efrm") },
				{ "0d",    new RomResourceSpec(this.getClass(), "0d.efrm") },
				{ "stard",    new RomResourceSpec(this.getClass(), "stard.efrm") },
				{ "poundd",    new RomResourceSpec(this.getClass(), "poundd.efrm") },
				{ "cleard",    new RomResourceSpec(this.getClass(), "cleard.efrm") },
				{ "endd",    new RomResourceSpec(this.getClass(), "endd.efrm") },
				{ "sendd",    new RomResourceSpec(this.getClass(), "sendd.efrm") },
			};

		// The caller receives the array just built, so nothing is shared between calls.
		return contents;
	}
}
