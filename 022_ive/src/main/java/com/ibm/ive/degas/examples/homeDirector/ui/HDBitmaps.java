/*
 * Builds the bitmap resource table for the HD screens by gathering key and resource-name pairs
 * from each screen application's static bitmapKeysAndNames list. getNumBitmaps adds up the list
 * lengths to size a two-column array. getContents then fills that array one list at a time, and
 * addBitmaps writes one row per pair starting at a given index.
 */
package com.ibm.ive.degas.examples.homeDirector.ui;

import com.ibm.ive.egfx.EGBitmapBundle;
import com.ibm.ive.romResources.RomResourceBundle;

/**
 * Encapsulation of the bitmaps used by HD.
 */
public class HDBitmaps extends EGBitmapBundle {

	/**
	 * Method addBitmaps.
	 * @param keysAndNames
	 * @param contents
	 * @param next
	 */
	protected void addBitmaps(String[][] keysAndNames, Object[][]contents, int next)
	{
		// Each pair is written to row contents[next]. The caller must pass a start index that
		// leaves room for keysAndNames.length rows. Because next is a local copy, the caller has
		// to advance its own counter afterwards.
		for (int i = 0; i < keysAndNames.length; i++)
		{
			String key = keysAndNames[i][0];
			String name = keysAndNames[i][1];
			contents[next][0] = key;
			contents[next][1] = romResourceSpec(name);
			next++;
		}
	}
	
	/**
	 * @see RomResourceBundle#getContents()
	 */
	public Object[][] getContents() {
		// The row count comes from getNumBitmaps, so the lists added below must be the same ones,
		// in the same order, that getNumBitmaps counts. A list added only here would write past
		// the end of the array.
		Object[][] contents = new Object[getNumBitmaps()][2];
		int next = 0;
		
		addBitmaps(HDScreenApplication.bitmapKeysAndNames(), contents, next);
		// This advance must match the length of the list just added; otherwise the next block
		// overwrites rows or leaves null rows behind.
		next += HDScreenApplication.bitmapKeysAndNames().length;
		addBitmaps(HDMainMenuApp.bitmapKeysAndNames(), contents, next);
		next += HDMainMenuApp.bitmapKeysAndNames().length;
		addBitmaps(HDDeviceApp.bitmapKeysAndNames(), contents, next);
		next += HDDeviceApp.bitmapKeysAndNames().length;
		addBitmaps(HDRoutineApp.bitmapKeysAndNames(), contents, next);
		next += HDRoutineApp.bitmapKeysAndNames().length;
		addBitmaps(HDThermostatApp.bitmapKeysAndNames(), contents, next);
		next += HDThermostatApp.bitmapKeysAndNames().length;
		addBitmaps(HDConfigurationApp.bitmapKeysAndNames(), contents, next);
		return contents;
	}
	/**
	 * Method getNumBitmaps.
	 * @return int
	 */
	protected int getNumBitmaps()
	{
		int num = 0;

		num += HDScreenApplication.bitmapKeysAndNames().length;
		num += HDMainMenuApp.bitmapKeysAndNames().length;
		num += HDDeviceApp.bitmapKeysAndNames().length;
		num += HDRoutineApp.bitmapKeysAndNames().length;
		num += HDThermostatApp.bitmapKeysAndNames().length;
		num += HDConfigurationApp.bitmapKeysAndNames().length;

		return num;
	}	
}
