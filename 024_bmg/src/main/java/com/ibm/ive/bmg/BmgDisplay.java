package com.ibm.ive.bmg;

/**
 * BmgDisplays are the output devices.
 *  
 */
public class BmgDisplay
{

	/** The default display */
	private static BmgDisplay gDisplay = null;

	/**
	 * This flag stays true until the native open has completed, so a display whose init threw is
	 * unusable.
	 */
	private boolean fIsDisposed;

	// The display's name
	private String fName;
	
	// The image
	private BmgImage fImage;

	// Cache the display metrics used to create the displays.
	private BmgDisplayMetrics fDisplayMetrics;

	/**
	 * Returns the default display
	 * @return the default display
	 */
	public static BmgDisplay getDefaultDisplay()
		{ return gDisplay; }

	/**
	 * Open the default display with the given name. Presumes there is only one display.
	 * @param name the name to give the custom display
	 */
	public BmgDisplay(String name)
	{
		this(null, name, 0, 0, null);
	}

	/**
	 * Open the default display using the name provided.
	 * 
	 * @param name - the name used to reference the display
	 * @param requestedWidth - the width of the display. If the display
	 * imposes a maximum width, it will be clamped
	 * to that value
	 * @param requestedHeight - the height of the display. If the display
	 *  imposes a maximum height, it will be clamped
	 *   to that value
	 */
	public BmgDisplay(String name, int requestedWidth, int requestedHeight)
	{
		this(null, name, requestedWidth, requestedHeight, null);
	}

	/**
	 * Open a custom display using the name and metrics provided.
	 * @param displayMetrics - the metrics to use
	 * @param name - the name used to reference the display
	 * @param requestedWidth - the width of the display. If the display
	 * imposes a maximum width, it will be clamped
	 * to that value
	 * @param requestedHeight - the height of the display. If the display
	 *  imposes a maximum height, it will be clamped
	 * to that value
	 */
	public BmgDisplay(BmgDisplayMetrics displayMetrics, String name, int requestedWidth, int requestedHeight)
	{
		this(displayMetrics, name, requestedWidth, requestedHeight, null);
	}

	/**
	 * Opens a display with information retrieved for the metrics, name,
	 * width, and height, but with the palette provided.	 
	 * @param displayMetrics - the metrics to use
	 * @param name - the name used to reference the display
	 * @param requestedWidth - the width of the display. If the display
	 * imposes a maximum width, it will be clamped
	 * to that value
	 * @param requestedHeight - the height of the display. If the display
	 *  imposes a maximum height, it will be clamped
	 * to that value
	 * @param palette - the palette to use. If null, the default for the
	 *  display's type will be used.
	 *  The palette must be of a compatible type with the displayMetrics.
	 *  (direct/indexed)
	 */
	public BmgDisplay(BmgDisplayMetrics displayMetrics, String name, int requestedWidth, int requestedHeight, BmgPalette palette)
	{
		try {
			init(displayMetrics, name, requestedWidth, requestedHeight, palette);
		} finally {
			// A display whose open failed gives the single-display slot back.
			if (fIsDisposed && gDisplay == this)
				gDisplay = null;
		}
	}

	/**
	 * Add an event listener to the display with the given event type and event action
	 * @param type The event type. Can be OR'ed (event types are defined in BmgEvent)
	 * @param action The event 'action'. Can be OR'ed (event actions are defined in BmgEvent)
	 * @param listener The event listener
	 */
	public void addEventListener(int type, int action, IBmgEventListener listener) 
		{ BmgSystem.getEventQueue().addEventListener( this, type, action, listener ); }

	/**
	 * Remove an event listener. Event actions can be combined, which makes
	 * everything hard. The listener is removed from the given event action 'bucket'; see the
	 * BmgEventQueue API for more information.
	 */
	public void removeEventListener(int type, int action, IBmgEventListener listener) 
		{ BmgSystem.getEventQueue().removeEventListener( this, type, action, listener ); }
		

	/**
	 * Open the display, optionally setting its name, width, height and palette
	 * @param displayMetrics optional metrics. If <code>null</code>, the most
	 * appropriate metrics is chosen.
	 * @param name optional name to use to reference the display. If <code>null</code>,
	 * the system is checked for a value. If no value is obtainable, the platform
	 * initializes the value.
	 * @param requestedWidth optionally the width to set the display. If the display
	 * imposes a maximum width, it will be clamped
	 * to that value. If <code>0</code>, the system is checked
	 * for a value. If no value is obtainable, the platform
	 * initializes the value.
	 * @param requestedHeight optional height of the display. If the display
	 * imposes a maximum height, it will be clamped
	 * to that value. If <code>0</code>, the system is checked
	 * for a value. If no value is obtainable, the platform
	 * initializes the value.
	 * @param palette the palette to use. If null, the default for the
	 * display's type will be used. The palette must be of a compatible
	 * type with the displayMetrics (direct/indexed).
	 */
	private synchronized void init(BmgDisplayMetrics displayMetrics, String newName, int requestedWidth, int requestedHeight, BmgPalette palette)
	{
		// The display is marked disposed first, so if any check or the native open below throws,
		// getGC and setPalette refuse this object.
		fIsDisposed = true;
		
		// A single BmgDisplay is allowed
		if ( gDisplay != null )
			throw new BmgError(BmgMsg.getString("BMG002")); //$NON-NLS-1$

		// The single-display slot is claimed before the checks below. Dispose clears it again, and
		// so does the constructor when the open fails.
		gDisplay = this;

		// Use default metrics
		if (displayMetrics == null)
		{
			BmgDisplayMetrics[] allDisplayMetrics = BmgDisplayMetrics.getAllDisplayMetrics();
			if (allDisplayMetrics.length == 0)
				throw new BmgError(BmgMsg.getString("BMG003")); //$NON-NLS-1$

			// Use the first metrics matching the requested size, otherwise the first display
			for (int i = 0; i < allDisplayMetrics.length; i++)
			{
				// Only an exact size match counts. A request such as 640x0 matches no metrics with
				// a nonzero height and falls back to the first entry.
				if (allDisplayMetrics[i].getWidth() == requestedWidth && allDisplayMetrics[i].getHeight() == requestedHeight)
				{
					displayMetrics = allDisplayMetrics[i];
					break;
				}
			}

			if ( displayMetrics == null )
				displayMetrics = allDisplayMetrics[0];
		}

		// Determine the actual name
		if ( newName == null )
		{
			newName = BmgSystem.getStringProperty( ".displayName" ); //$NON-NLS-1$
			if ( newName == null )
				newName = BmgMsg.getString("BMG03e"); //$NON-NLS-1$
		}

		// Determine the actual width
		if ( requestedWidth == 0 )
		{
			// A property value of 0 counts as unset, and the metrics width is used instead.
			int intValue = BmgSystem.getIntProperty( ".displayWidth" ); //$NON-NLS-1$
			if ( intValue == 0 )
				intValue = displayMetrics.getWidth();

			requestedWidth = intValue;
		}

		// Determine the actual height
		if ( requestedHeight == 0 )
		{
			// A property value of 0 counts as unset, and the metrics height is used instead.
			int intValue = BmgSystem.getIntProperty( ".displayHeight" ); //$NON-NLS-1$
			if ( intValue == 0 )
				intValue = displayMetrics.getHeight();

			requestedHeight = intValue;
		}

		// The display cannot be larger than the actual display
		requestedWidth = Math.min( requestedWidth, displayMetrics.getWidth() );
		// A request can only shrink the display. For example, 1024x768 on 800x600 metrics opens at
		// 800x600.
		requestedHeight = Math.min( requestedHeight, displayMetrics.getHeight() );

		// The display's type always matches the metrics type
		int displayType = displayMetrics.getImageType();

		// Default the palette to one of the standard palettes
		if (palette == null)
			palette = BmgPalette.getDefaultPalette(displayType);

		// Ensure the palette is valid
		if (BmgImage.isDirect(displayType) != palette.isDirect())
			throw new IllegalArgumentException();

		fName = newName;
		// The native open fills this image. getWidth, getHeight, getType and getPalette all read
		// from it, not from the requested values.
		fImage = new BmgImage ();
		fDisplayMetrics = displayMetrics;

		// Now use the calculated values to open the display.
		BmgSignal signal= new BmgSignal ();
		int rc = Bmg.DisplayOpen(BmgSystem.getBmgEnv(), displayMetrics.getHandle(), signal, requestedWidth, requestedHeight, displayType, palette, newName, fImage);
		// A rejected request throws before any wait, leaving the display disposed.
		if (rc != BmgError.OK)
			throw new BmgError(rc);

		//  Wait for the display open to complete.
		try {
			// An interrupt ends the wait early. The display is still marked open below.
			signal.waitForSignal(new StringBuffer ().append( "display open:" ).append( //$NON-NLS-1$
					toString()).toString ()); 
		} catch (InterruptedException e) { /* ignore */ }
		fIsDisposed = false;
	}

	/**
	 * Clears the display using the given color.
	 * @param color - the color used to clear the display with.
	 */
	public void clear(BmgColor color)
	{
		// Uses a temporary GC and disposes it afterwards. Throws BmgError if the display is
		// disposed.
		BmgGC gc = getGC();
		gc.setColor(color);
		gc.fillRectangle(0, 0, getWidth(), getHeight());
		gc.dispose();
	}

	/**
	 * Close the display. By doing this, the underlying hardware may be closed.
	 */
	public synchronized void dispose()
	{
		// A second dispose does nothing.
		if (isDisposed())
			return;

		BmgSignal signal= new BmgSignal ();
		int rc = Bmg.DisplayClose(BmgSystem.getBmgEnv(), signal);
		if (rc != BmgError.OK)
			throw new BmgError(rc);
		// The slot is released as soon as the close request is accepted, before the close has
		// completed.
		gDisplay = null;
		try {
			signal.waitForSignal(new StringBuffer ().append( "display close:").append( //$NON-NLS-1$
					toString()).toString());
		} catch (InterruptedException e) {
			/* ignore */
		}
		// The display counts as disposed only after the close wait ends.
		fIsDisposed = true;
	}

	/**
	 * Returns the metrics used to create the display
	 * @return the metrics used to create the display.
	 */		
	public BmgDisplayMetrics getDisplayMetrics()
	{
		return fDisplayMetrics;
	}

	/**
	 * The display's height.
	 * @return the display's height
	 */
	public int getHeight()
		{ return getImage().getHeight(); }

	/**
	 * Return the BmgImage for the display. This is used to create graphics contexts.
	 * @return the BmgImage for the display. This is used to create graphics contexts.
	 */
	public BmgImage getImage()
		{ return fImage; }

	/**
	 * Return the display's name
	 * @return the display's name. If not set at opening, it is platform dependent.
	 */
	public String getName()
		{ return fName; }
		
	/**
	 * Gets the graphics context for drawing to the display.
	 * @return the graphics context for drawing to the display.
	 */
	public BmgGC getGC()
	{
		validateNotDisposed();
		// Every call returns a new GC. The caller disposes it, as clear does.
		return new BmgDisplayGC(this);
	}

	/**
	 * Gets the display's palette.
	 * @return the display's palette.
	 */
	public BmgPalette getPalette()
		{ return fImage.getPalette(); }

	/**
	 * Gets the display's type.
	 * @return the type used by the display.
	 */
	public int getType()
		{ return getImage().getType(); }

	/**
	 * Gets the display's width.
	 * @return the display's width.
	 */
	public int getWidth()
		{ return getImage().getWidth(); }

	public boolean isDisposed()
	{
		return fIsDisposed;
	}
	
	private void validateNotDisposed()
	{
		if (isDisposed())
			throw new BmgError("Display is disposed");
	}
	
	/**
	 * Sets the display's palette to a different palette of the same type as the
	 * display.
	 * @param palette - the palette to use. 
	 */
	public void setPalette(BmgPalette palette)
	{
		// The new palette must be the same kind, direct or indexed, as the display's type.
		// Otherwise IllegalArgumentException is thrown.
		validateNotDisposed();
		// Valid the palette is compatible with the display type
		if (BmgImage.isDirect(getType()) != palette.isDirect())
			throw new IllegalArgumentException();

		int rc = Bmg.DisplayPaletteSet(BmgSystem.getBmgEnv(), palette, fImage);
		if (rc != BmgError.OK)
			throw new BmgError(rc);
	}

	// Presume rect is within the image bounds
	/*package*/ void updateBegin(int x, int y, int width, int height)
	{ 
		validateNotDisposed();
		int rc = Bmg.DisplayUpdateBegin(BmgSystem.getBmgEnv(), x, y, width, height);
		if ( rc != BmgError.OK )
			throw new BmgError( rc );
	}

	// Presume rect is within the image bounds
	/*package*/ void updateEnd(int x, int y, int width, int height)
	{
		validateNotDisposed();
		int rc = Bmg.DisplayUpdateEnd(BmgSystem.getBmgEnv(), x, y, width, height);
		if ( rc != BmgError.OK )
			throw new BmgError( rc );
	}

	//	-- Object Methods --

	/**
	 * Overrides java.lang.Object.toString()
	 * @see Object#toString
	 */
	public String toString()
	{
		return new StringBuffer()
			.append("BmgDisplay{").append( getWidth()).append("x").append(getHeight()) //$NON-NLS-2$ //$NON-NLS-1$
			.append( "; ") //$NON-NLS-1$
			.append(BmgImage.getTypeName(getType())) 
			.append( "; ") //$NON-NLS-1$
			.append(getName()) 
			.append("}") //$NON-NLS-1$
			.toString();
	}

}
