package com.ibm.ive.pgl;

public interface IOutputDevice  {
	/**
	 * Kinds of drawing target: the view itself or an off-screen double buffer.
	 */
	public static short OnView = 0;
	public static short OnDoubleBuffer = 1; 
	public void clearRect(int x0, int y0, int width, int height, int backgroundColor);
	public void drawBitmap(IBitmap bitmap, int x, int y);
	public void drawHLine(int x, int y, int width);
	public void drawRect(int x0, int y0, int width, int height, int horizontalRadius, int verticalRadius, int lineWidth);
	public void drawText(String text, int x0, int y0);
	public void drawText(String text, int x0, int y0, int width, int height);
	public void drawVLine(int x, int y, int height);
	/**
	 * The name is spelled this way in the interface, and implementers must match it.
	 */
	public int getBackgroungColor();
	public void setBackgroundColor(int color);
	public void setBackgroundColor(Color color);
	public int getForegroundColor();
	public void setForegroundColor(int color);
	public void setForegroundColor(Color color);
	/**
	 * Sets the clipping area of this graphics context to the specified
	 * rectangle. The rendering operations have no effect outside of the
	 * clipping area.
	 * @param     x       the <i>x</i> coordinate of the rectangle to use as the clipping area.
	 * @param     y       the <i>y</i> coordinate of the rectangle to use as the clipping area.
	 * @param     width   the width of the rectangle to use as the clipping area.
	 * @param     height  the height of the rectangle to use as the clipping area.
	 */
	public void setClipRect(int x, int y, int width, int height);
	
	
	/**
	 * Returns the current clipping rectangle
	 * @return the current clipping rectangle or null if no clip is specified
	 */
	public Rectangle getClipRect();
	

	public void setClipRect(Rectangle clip);
	public IFontMetrics getFont();
	public void setFont(IFontMetrics font);
	public int getLineWidth();
	public void setLineWidth(int width);
	public int getXTranslation();
	public int getYTranslation();

	public boolean isDoubleBuffering();
	
	public Object getPeer();
	
	public void dispose ();
	
	/**
	 * Shifts the origin by (dx, dy) for later drawing; removeTranslation with the same values
	 * undoes it, so calls must pair up.
	 */
	public void addTranslation(int dx, int dy);

	public void removeTranslation(int dx, int dy);
	
	public boolean getEditMode();
	public int getEditModeColor();
}
