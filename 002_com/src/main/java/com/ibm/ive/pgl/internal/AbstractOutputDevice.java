/*
 * Base for drawing targets that keeps a translation offset, a clip rectangle, the current font and
 * edit-mode settings, and draws word-wrapped text using the subclass's one-line drawText. setFont
 * and setClipRect only store values. applyFont and applyClipRect pass the stored state to the
 * subclass's prim hooks. addTranslation and removeTranslation move the offset and the clip
 * together, so the clip stays over the same device area.
 */
package com.ibm.ive.pgl.internal;

import com.ibm.ive.pgl.Color;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.Rectangle;
import com.ibm.ive.util.extensions.CharacterExtension;

public abstract class AbstractOutputDevice implements IOutputDevice
{
	protected int xTranslation;
	protected int yTranslation;
	private Rectangle clipRect;
	private IFontMetrics currentFont;
	private boolean editMode;
	private int editModeColor;
	
	protected AbstractOutputDevice(int xTranslation, int yTranslation) 
	{
		this.xTranslation = xTranslation;
		this.yTranslation = yTranslation;
		currentFont = null;
		editMode = false;
		editModeColor = -1;
		clipRect = new Rectangle();
	}

	/**
	 * Reverses addTranslation when called with the same offsets.
	 */
	public void removeTranslation(int xOffset, int yOffset) {
		xTranslation -= xOffset;
		yTranslation -= yOffset;
		
		if (clipRect != null)
			setClipRect(clipRect.x - xOffset, clipRect.y - yOffset, clipRect.width, clipRect.height);
			
	}

	public void addTranslation(int xOffset, int yOffset) {
		xTranslation += xOffset;
		yTranslation += yOffset;

		// Moving the clip with the translation keeps clipRect.x - xTranslation unchanged, so
		// applyClipRect passes the same area as before. Example: translation 0 and clip x 10
		// become 5 and 15 after addTranslation(5, 0), and 15 - 5 still gives 10.
		if (clipRect != null)
			setClipRect(clipRect.x + xOffset, clipRect.y + yOffset, clipRect.width, clipRect.height);
	}

	public final IFontMetrics getFont() {
		return currentFont;
	}

	public final void setFont(IFontMetrics font) {
		currentFont = font;
	}
	
	/**
	 * setFont only records the font, so this call is what passes it to the subclass.
	 */
	protected void applyFont()
	{
		primSetFont(currentFont);
	}
	
	protected abstract void primSetFont(IFontMetrics font);
	
	/**
	 * Returns false by default, and subclasses that double-buffer override it.
	 */
	public boolean isDoubleBuffering() {
		return false;
	}

	/**
	 * Lays st out inside the box one word at a time. Each whitespace character advances x by the
	 * width of a space, and '\r' or '\n' starts a new line. A word that would cross right moves to
	 * the next line, and a word too wide for a whole line is cut to fit. Drawing stops once the
	 * text passes the bottom.
	 */
	public void drawText(String st, int xRect, int yRect, int width, int height ) {

		// The font is passed on before measuring so that widths match what is drawn. A non-null
		// font must have been set, because its metrics are used directly.
		applyFont();
	
		IFontMetrics fm = getFont();
		int fHeight = fm.getHeight();

		/*draw word wrap*/
		int left = xRect;
		int x = xRect;
		int right = x + width;
		int y = yRect;
		int bottom = y + height;
		int position = 0;
		char c;

		while (position < st.length()) {
			c = st.charAt(position);

			// treat all whitespace in same manner, regardless of what kind it is
			if (CharacterExtension.isWhitespace(c)) {
				// merge all whitespace
				while (position < st.length()
					&& CharacterExtension.isWhitespace(st.charAt(position))) {
					c = st.charAt(position++);

					if (c == '\r' || c == '\n') { // start a new line
						x = left;
						y += fHeight;
					} else {
						x += fm.getWidth(' '); // render space, no matter which whitespace
						if (x > right) { // did it wrap?
							x = left;
							y += fHeight;
							// Whitespace stops when a full line no longer fits, but words stop
							// only once y itself is past bottom.
							if (y + fHeight > bottom)
								return;
						}
					}
				}
			} else { // not white space
				int bi = position;
				int ww;
				String w;
				while (position < st.length()
					&& !CharacterExtension.isWhitespace(st.charAt(position))) {
					position++;
				}

				w = st.substring(bi, position);
				ww = fm.getWidth(w);

				// x + ww - 1 is the last column the word covers. With x 0 and right 100, a word
				// 101 wide ends at 100 and fits, while a word 102 wide wraps.
				if (x + ww - 1 > right) { // will it fit to the right?
					x = left;
					y += (fHeight);
				}

				if (y > bottom)
					return; // early exit (bottom)

				// The word is too wide even on a fresh line, so characters are added one at a time
				// until the width first passes right. substring leaves out the character that
				// overflowed, and position stays on it, so the next pass of the outer loop starts
				// the rest of the word on a new line.
				if (x + ww - 1 > right) { // need to break into 2?
					ww = 0;
					position = bi - 1;

					do {
						position++;
						ww += fm.getWidth(st.charAt(position));
					} while (x + ww - 1 <= right);

					w = st.substring(bi, position);
					ww = fm.getWidth(w);
				}

				drawText(w, x, y);
				x += ww;
			}
		}
	}
	
	public final void setClipRect(int x, int y, int width, int height) {
		setClipRect(new Rectangle(x,y,width,height));
	}
	
	protected void applyClipRect ()
	{
		// Subtracts the translation to turn the stored clip back into device coordinates.
		primSetClipRect(clipRect.x - xTranslation, clipRect.y - yTranslation, clipRect.width, clipRect.height);
	}
	
	/**
	 * A negative width or height is ignored and the previous clip is kept, while zero is accepted.
	 * The given Rectangle is stored as is, and getClipRect returns that same object.
	 */
	public final void setClipRect(Rectangle rect) {
		if ((rect.width < 0) || (rect.height < 0)) {
			return;
		}
		clipRect = rect;
	}
	
	protected abstract void primSetClipRect(int x, int y, int width, int height);
	
	public final Rectangle getClipRect() {
		return clipRect;
	}
	
	public int getXTranslation() {
		return xTranslation;
	}
	
	public final int getYTranslation() {
		return yTranslation;
	}	
	
	public final boolean getEditMode() {
		return editMode;	
	}
	
	public final void setEditMode(boolean editMode){
		this.editMode = editMode;	
	}
	
	public final int getEditModeColor() {
		return editModeColor;
	}
	
	public final void  setEditModeColor(int color) {
		editModeColor = color;
	}
	
	/**
	 * A null color is passed on as -1.
	 */
	public final void setBackgroundColor(Color color) {
		setBackgroundColor(color != null ? color.getRGB() : (int)-1);
	}
		
	public final void setForegroundColor(Color color) {
		setForegroundColor(color != null ? color.getRGB() : (int)-1);
	}
	
	/**
	 * Draws four lines borderWidth thick and restores the previous line width afterwards. The
	 * bottom and right lines start borderWidth back from the far edge. With x 0, width 10 and
	 * border 2, the right line starts at 8.
	 */
	protected final void drawRectWithLines(int x, int y, int width, int height, int borderWidth)
	{
		int previousLineWidth = getLineWidth();
		setLineWidth(borderWidth);
		drawHLine(x, x + width - 1, y);
		drawHLine(x, x + width - 1, y + height - borderWidth);		
		drawVLine(x, y, y + height - 1);
		drawVLine(x + width - borderWidth, y, y + height - 1);
		setLineWidth(previousLineWidth);
	}

	public abstract void clearRect(int x, int y, int width, int height, int color);
	public abstract void drawBitmap(IBitmap bitmapRef, int x, int y);
	public abstract void drawHLine(int x1, int x2, int y);
	public abstract void drawVLine(int x, int y1, int y2);
	public abstract void drawRect(int x, int y, int width, int height, int borderWidth, int color, int style);
	public abstract void drawText(String st, int x, int y);
	public abstract int getBackgroungColor();
	public abstract void setBackgroundColor(int color);
	public abstract int getForegroundColor();
	public abstract void setForegroundColor(int color);
	public abstract int getLineWidth();
	public abstract void setLineWidth(int width);
	
	public abstract Object getPeer();
	public abstract void dispose();
	
}
