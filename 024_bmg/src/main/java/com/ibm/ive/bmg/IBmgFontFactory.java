package com.ibm.ive.bmg;

/**
 * BmgFontFactory Interface
 */
public interface IBmgFontFactory {

	/**
	 * Loads and returns font data instances containing information about a set of available fonts.
	 * @param osm : an OSMemory created using BmgOSMemory.allocate() that contains font data.
	 *
	 * @return BmgFontData[] - BmgFontData objects that contain information about the loaded fonts.
	 */	
	public BmgFontData[] loadFontData(BmgOSMemory osm);

    /**
	 * Closes the loaded set of fonts contained in the BmgFontData instance.
	 * @param fontData - the BmgFontData instance
	 *
	 * @return int - an error code describing the success/failure of the method.
	 */	
	public int dispose(BmgFontData fontData);
  
	/**
	 * Returns the font data of all loaded fonts.
	 * @return BmgFontData[] - the loaded font data.
	 */
	public BmgFontData[] getAllFontData();

	/**
	 * Returns a Font for the specified font data and size.
	 * @param fontData - the BmgFontData instance
	 * @param fontSize - Requested size of the font
	 *
	 * @return BmgFont - a Font object with the specified attributes.
	 */	
	public BmgFont getFont(BmgFontData fontData,int fontSize);

}
