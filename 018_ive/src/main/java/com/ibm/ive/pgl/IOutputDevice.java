package com.ibm.ive.pgl;

/**
  * The output device is the visible or off-screen drawing surface of a UI
  * system. You cannot create it directly. You may configure it by setting up the translation area,
  * the clip rectangle, the colors, and the font.
  * 
  */
public interface IOutputDevice
	{

	/**
	  * Area modes
	*/
	public static final short OnView		    = 0,
							  OnDoubleBuffer     = 1,
							  ForScreenShot      = 2;

    /** Paint the given rectangle with the given color.
    */
    void clearRect(int x, int y, int width, int height, int color);

    /** Draw the border of the given rectangle with the current color.
    */
    void drawRect(int x, int y, int width, int height,int lineWidth);

	/** Draw the border of the given round rectangle with the current color, arc dimension is arcWidth and arcHeight.
	*/
	void drawRect( int x,int y,int width,int height,int lineWidth,int arcWidth,int arcHeight );

    /** Fill the given rectangle with the current color.
    */
    void fillRect(int x, int y, int width, int height);

    /**
     * Draws the outline of a rectangle with round corners (arcs of the given size).
     */
    void drawRoundRectangle(int x, int y, int width, int height, int arcWidth, int arcHeight);

    /** Draw a bitmap into this UI device at the given position. */
    void drawBitmap( IBitmap bitmap, int x, int y);

	/** Draw a vertical line.
    * @param x    x coordinate of the starting point of the line
    * @param y    y coordinate of the starting point of the line
    * @param y2   y coordinate of the end point of the line
    */
    void drawVLine( int x, int y, int y2);

	/** Draw a horizontal line.
    * @param x    x coordinate of the starting point of the line
    * @param y    y coordinate of the starting point of the line
    * @param x2   x coordinate of the end point of the line
    */
    void drawHLine( int x, int y, int x2);

	/**
	 * Draws a straight segment between two arbitrary points, unlike drawHLine and drawVLine which
	 * fix one axis.
	 */
	public void drawLine( int x1,int y1,int x2,int y2 ); 
	
    /** Draw the given string at the given position using the current font
       and color.
    */
    void drawText(String text, int x, int y);
    
    /**
     * @param h if 0 the system will understand the height of this text zone is the height of the chosen font.
     */
    public void drawText(String text, int x, int y, int w, int h);
    
    /** Return the current background color in ARGB format.
    */
    int getBackgroungColor();

    /** Set the background color as an ARGB value. */
    void setBackgroundColor(int color);

    /** Set the background color to the given extended color. */
    void setBackgroundColor(Color color);

    /** Return the current color in ARGB format.
    */
    int getForegroundColor();

    /** Return the current clipping rectangle or null if none.
    */
    Rectangle getClipRect();

    /** Return the current font.
    */
    IFontMetrics getFont();

    /** Return the current draw line width.
    */
    int getLineWidth();

    /** Return the current translation distance used by this draw context. The
       origin (0, 0) corresponds to the translation origin. Notice that this
       does not take into account the clipping area.
    */
    int getXTranslation();

    /** Return the current translation distance used by this draw context. The
       origin (0, 0) corresponds to the translation origin. Notice that this
       does not take into account the clipping area.
    */
    int getYTranslation();

    /** Return true if the context is double buffered. */
    boolean isDoubleBuffering();

    /** Set the clipping rectangle so the device draws nothing outside it.
    */
    void setClipRect(int x, int y, int width, int height);

    /** Set the clipping rectangle so the device draws nothing outside it.
    */
    void setClipRect(Rectangle clip);

    /** Set the current fill color as an ARGB value.
    */
    void setForegroundColor(int color);

    /** Set the current fill color to the given extended color.*/
    void setForegroundColor(Color color);

    /** Set the current font. */
    void setFont(IFontMetrics font);

    /**
      * Set the draw line width in pixels.
	  */
    void setLineWidth(int width);

	/** Return the native peer.
    */
	Object getPeer();

    /** The method has to be called on the output device when it will
       no longer be needed
    */
	void dispose();

	/**
	  * Used to add translation to the current translation of a point. This is helpful to simplify
	  * the calculation of the translation of a displayable object which wants to draw itself within
	  * other DisplayableObject (containers). The usual way of achieving such translation is to:
	  * <ul>
	  * <li>possibly save() the translationArea to preserve the original
	  * <li>setTranslationArea( new TranslationArea( translationArea,dObject.getBox(refContainer)) )
	  * <li>display the object in its container
	  * <li>set again a TranslationArea for DisplayableObject which will be displayed in the Container
	  * </ul>
	  */
	void addTranslation( int xTranslation,int yTranslation );

	/**
	  * Used to remove translation to the current translation of a point. This is helpful to simplify
	  * the calculation of the translation of a displayable object which wants to draw itself within
	  * other DisplayableObject (containers). The usual way of achieving such translation is to:
	  * <ul>
	  * <li>possibly save() the translationArea to preserve the original
	  * <li>setTranslationArea( new TranslationArea( translationArea,dObject.getBox(refContainer)) )
	  * <li>display the object in its container
	  * <li>set again a TranslationArea for DisplayableObject which will be displayed in the Container
	  * </ul>
	  */
	void removeTranslation( int xTranslation,int yTranslation );

	/**
	  * Used to restore a previous translation area. This is helpful to simplify
	  * the calculation of the translation of a displayable object which wants to draw itself within
	  * other DisplayableObject (containers). The usual way of achieving such translation is to:
	  * <ul>
	  * <li>possibly save() the translationArea to preserve the original
	  * <li>setTranslationArea( new TranslationArea( translationArea,dObject.getBox(refContainer)) )
	  * <li>display the object in its container
	  * <li>set again a TranslationArea for DisplayableObject which will be displayed in the Container
	  * </ul>
	  */
	void setTranslationArea( TranslationArea translationArea );

	/**
	  * Return true if the edit mode is selected on this OutputDevice
	  */
	boolean getEditMode();

	/**
	  * Return the color used in edit mode
	  */
	int getEditModeColor();
	}
