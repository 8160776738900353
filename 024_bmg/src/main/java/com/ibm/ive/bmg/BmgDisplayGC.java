package com.ibm.ive.bmg;

/**
 * BmgGC for doing graphics operations on a display
 */
class BmgDisplayGC extends BmgImageGC
{
	/** The display this GC applies to */
	private BmgDisplay fDisplay;

	/**
	 * Constructor that creates a GC for the given display.
	 */
	/*package*/ BmgDisplayGC( BmgDisplay display )
		{ super( display.getImage() ); fDisplay = display; }

	// Dispose this GC
	public void dispose()
	{
		// Disposing the GC releases only the GC. The display stays open.
		super.dispose();
	}

	public boolean isDisplayGC()
	{
		return true;
	}

	/**
	 * Forwarded to the display, so this throws BmgError once the display is disposed.
	 */
	public void updateBegin(int x, int y, int width, int height)
		{ fDisplay.updateBegin( x, y, width, height ); }

	public void updateEnd(int x, int y, int width, int height)
		{ fDisplay.updateEnd( x, y, width, height ); }
}
