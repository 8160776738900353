/*
 * Supplies the calculator's bitmap bundle as key and resource pairs, each loading a resource file
 * relative to this class. Keys p1 to p17 and sp1 to sp17 carry the button IDs that
 * CalculatorApp.createView builds, and it passes the "sp" image first and the "p" image second to
 * each ButtonView. The entry and calc-bg keys give the display frame and the background.
 */
package com.ibm.ive.degas.examples.calculator;

import com.ibm.ive.egfx.EGBitmapBundle;
import com.ibm.ive.romResources.RomResourceSpec;

public class KeypadBitmaps extends EGBitmapBundle {

	public Object [][] getContents() {
		// A new array of 36 rows is built on each call, grouped by keypad row. The number in each
		// key is the ID that handleEvent decodes. For example, p4 is the 7 key because 4 % 4 - 3 *
		// (4 / 4) + 10 = 7, and p16 is 0 after the clamp.
		return new Object[][] {
			{"p1", new RomResourceSpec(getClass(), "equals.efrm")},
			{"p2", new RomResourceSpec(getClass(), "clear.efrm")},
			{"p3", new RomResourceSpec(getClass(), "divide.efrm")},
			
			{"p4", new RomResourceSpec(getClass(), "7.efrm")},
			{"p5", new RomResourceSpec(getClass(), "8.efrm")},
			{"p6", new RomResourceSpec(getClass(), "9.efrm")},
			{"p7", new RomResourceSpec(getClass(), "multiply.efrm")},
			
			{"p8", new RomResourceSpec(getClass(), "4.efrm")},
			{"p9", new RomResourceSpec(getClass(), "5.efrm")},
			{"p10", new RomResourceSpec(getClass(), "6.efrm")},
			{"p11", new RomResourceSpec(getClass(), "minus.efrm")},
			
			{"p12", new RomResourceSpec(getClass(), "1.efrm")},
			{"p13", new RomResourceSpec(getClass(), "2.efrm")},
			{"p14", new RomResourceSpec(getClass(), "3.efrm")},
			{"p15", new RomResourceSpec(getClass(), "plus.efrm")},
			
			{"p16", new RomResourceSpec(getClass(), "0.efrm")},
			{"p17", new RomResourceSpec(getClass(), "decimal.efrm")},

			{"sp1", new RomResourceSpec(getClass(), "sequals.efrm")},
			{"sp2", new RomResourceSpec(getClass(), "sclear.efrm")},
			{"sp3", new RomResourceSpec(getClass(), "sdivide.efrm")},
			
			{"sp4", new RomResourceSpec(getClass(), "s7.efrm")},
			{"sp5", new RomResourceSpec(getClass(), "s8.efrm")},
			{"sp6", new RomResourceSpec(getClass(), "s9.efrm")},
			{"sp7", new RomResourceSpec(getClass(), "smultiply.efrm")},
			
			{"sp8", new RomResourceSpec(getClass(), "s4.efrm")},
			{"sp9", new RomResourceSpec(getClass(), "s5.efrm")},
			{"sp10", new RomResourceSpec(getClass(), "s6.efrm")},
			{"sp11", new RomResourceSpec(getClass(), "sminus.efrm")},
			
			{"sp12", new RomResourceSpec(getClass(), "s1.efrm")},
			{"sp13", new RomResourceSpec(getClass(), "s2.efrm")},
			{"sp14", new RomResourceSpec(getClass(), "s3.efrm")},
			{"sp15", new RomResourceSpec(getClass(), "splus.efrm")},
			
			{"sp16", new RomResourceSpec(getClass(), "s0.efrm")},
			{"sp17", new RomResourceSpec(getClass(), "sdecimal.efrm")},

			{"entry", new RomResourceSpec(getClass(), "entry.efrm")},
			{"calc-bg", new RomResourceSpec(getClass(), "calc-bg.efrm")} };
	}
}
