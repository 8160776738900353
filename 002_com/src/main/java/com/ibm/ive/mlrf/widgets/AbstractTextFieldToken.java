package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.io.MLRFObjectInputStream;
import com.ibm.ive.mlrf.io.MLRFObjectOutputStream;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.Point;
import com.ibm.ive.pgl.Rectangle;
import com.ibm.ive.pgl.event.ActionEvent;
import com.ibm.ive.pgl.event.ActionListener;
import com.ibm.ive.pgl.event.KeyEvent;
import com.ibm.ive.pgl.event.MouseEvent;
import com.ibm.ive.util.extensions.CharacterExtension;

import java.io.IOException;

public abstract class AbstractTextFieldToken extends FocusingToken
{

	private int size = -1;
	private String text = "";
	
	private Decoration decoration;

	private transient IFontMetrics font = null;
	private String fontName;
	
	private short labelHAlign = 0;
	private short labelVAlign = 0;
	
	private Color focusColor;
	

	private static final String NonAlphaNumChars = " `~!@#$%^&*()-_=+[{]}\\|;:'\",<.>/?";

	/**
	 * Index of the character just left of the caret; -1 puts the caret before the first character,
	 * text.length()-1 after the last.
	 */
	private transient int cursorPosition = -1;
	/**
	 * Always zero or negative: how many pixels of text are scrolled out of view on the left.
	 */
	private transient int textOffset = 0;		// Offset for text that is outside the text box.

	/**
	 * Holds the alignment saved while focused; not serialized.
	 */
	private transient short storedLabelHAlign =-1;
protected static final int TEXT_MARGIN = 1;
/**
 * Once the caret is less than this many pixels from the left of the field, backSpace and moveLeft
 * scroll the text right.
 */
private static final int MINIMUM_OFFSET = 10;

public AbstractTextFieldToken()
{
	super();
	decoration = new Decoration(this);
	focusColor = null;
	
}
public Color getBgColor()
{
	if(decoration.getBgColor() != null)
		return decoration.getBgColor();
	return super.getBgColor();
}
public Color getFgColor()
{
	if(decoration.getFgColor() != null)
		return decoration.getFgColor();
	return super.getFgColor();
}
protected int getInnerWidth()
{
	return getSize()*getFont().getWidth("X");
}
/**
 * Returns the maximum number of characters, or -1 if unlimited.
 * @return int
 */
public int getSize()
{
	return size;
}
protected String getTextToDisplay()
{
	return getText();
}
/**
 * Sets the text and moves the cursor to its end.
 * @param text The text to set
 */
public void setText(String text)
{
	_setText(text);
	moveEnd();
}
public void _setText(String text)
{
	this.text = text;
}
public String getText()
{
	return text;
}
/**
 * Sets the maximum number of characters.
 * @param size The size to set
 */
public void setSize(int size)
{
	this.size = size;
}

public void keyTyped(KeyEvent event)
{
	// Handle action.
	switch(event.getKeyCode())
	{
		case 8:									backSpace();	break;
		case 36:								moveHome();		break;
		case 35:								moveEnd();		break;
		case 37:								moveLeft();		break;
		case 39:								moveRight();	break;
		case 10:								break;
		case 9:
			if(event.isShiftDown())
				getFocusManager().previousFocus();
			else
				getFocusManager().nextFocus();
			break;
		default:
			char c = event.getKeyChar();
			// A char of this value stands for a key press with no character, such as a modifier
			// alone, and is ignored.
			if (c == '\uffff')
				return;
			
			// Only letters, digits and the listed punctuation are inserted; other control
			// characters are dropped.
			if (CharacterExtension.isLetter(c) || Character.isDigit(c) || (NonAlphaNumChars.indexOf(c) != -1))
				insertChar(c);
	}
}
/**
 * Insert a character at the current postion
 */
public void insertChar(char c)
{
	// A size of -1 means no limit; at the limit the keystroke is dropped without a refresh.
	if(size != -1 && text.length() >= size) return;
	// The cursor index points at the last character before the caret, so -1 means before the
	// first; the new char goes after it. Example: text "ab", cursor 0, typing 'x' gives "axb" and
	// cursor 1.
	text = new StringBuffer(String.valueOf(text.substring(0, cursorPosition + 1))).append(c).append(text.substring(cursorPosition + 1)).toString();
	cursorPosition++;
	// Determine the offset from the beginning of the line.
	int deltaOffset = getFont().getWidth(text, 0, cursorPosition+1) + textOffset;
	
	// If the insertion point is off to the right, 
	// shift the text to the left.
	if (deltaOffset > (getWidth()-2*1))
	{
		// Scrolls left by only the width of the inserted char, so the caret stays just inside the
		// right edge rather than re-centring.
		textOffset -= getFont().getWidth(c);	
	}
	refresh();
	activateLink();
}
/**
 * Delete the character behind the current postion
 */
public void backSpace()
{
	// Nothing lies left of the caret, so there is nothing to delete.
	if (cursorPosition == -1)
	{
		return;
	}
	// Delete the character at the current cursor position.
	text = new StringBuffer(String.valueOf(
			text.substring(0, cursorPosition)))
			.append(text.substring(cursorPosition + 1)).toString();
	
	cursorPosition--;

	if (cursorPosition == -1)
	{
		textOffset = 0;
	}
	else
	{
		// Determine the offset from the beginning of the line.
		int deltaOffset = getFont().getWidth(text, 0, cursorPosition+1) + textOffset;
	
		// If the cursor is off to the left, then shift it to the right.
		if (deltaOffset < MINIMUM_OFFSET)
		{
			// Jumps half the field width to the right in one step, clamped so the text never
			// starts right of the inset origin.
			textOffset += (getWidth()/2);
			if (textOffset > 0)
				textOffset = 0;
		}
	}
	refresh();
	activateLink();
}
protected void moveHome()
{
	cursorPosition = -1;
	textOffset = 0;
	refresh();
}
protected void moveEnd()
{
	// Puts the caret after the last char; if the text is wider than the field, scrolls so the text
	// ends at its right edge.
	cursorPosition = text.length() - 1;

	// Width of the field less one pixel on each side.
	int areaWidth = getWidth() - (2 * 1);
	int absTextXOffset = getFont().getWidth(text);
	if (absTextXOffset <= areaWidth)
		textOffset = 0;
	else
		textOffset = areaWidth - absTextXOffset;
	refresh();
}
protected void moveLeft()
{
	if (cursorPosition == -1)
	{
		return;
	}
	cursorPosition--;
	
	if (cursorPosition == -1)
	{
		textOffset = 0;
	}
	else
	{
		// Determine the offset from the beginning of the line.
		int deltaOffset = getFont().getWidth(text, 0, cursorPosition + 1) + textOffset;
	
		// If the cursor is off to the left, then shift it to the right.
		if (deltaOffset < MINIMUM_OFFSET)
		{
			textOffset += (getWidth()/2);
			if (textOffset > 0)
				textOffset = 0;
		}
	}
	refresh();
}
protected void moveRight()
{
	// Already at the end of the text.
	if (cursorPosition == (text.length() - 1))
	{
		return;
	}
	cursorPosition++;
	
	// Determine the offset from the beginning of the line.
	int deltaOffset = getFont().getWidth(text, 0, cursorPosition+1) + textOffset;
	
	// If the cursor is off to the right, then shift the text to the left.
	if (deltaOffset > (getWidth()- 2 * 1))
	{
		// Scrolls by the width of the char the caret just passed.
		textOffset -= getFont().getWidth(text.charAt(cursorPosition));	
	}
refresh();
}
public void moveCursor(int keyCode)
{
	switch(keyCode)
	{
		case 36:					moveHome();		break;	
		case 35:					moveEnd();		break;
		case 37:					moveLeft();		break;
		case 39:					moveRight();	break;
		default:
	}
}
public void displayToken(IOutputDevice outputDevice)
{
	displayArea(outputDevice);
	displayContent(outputDevice);
}
/**
 * Method displayArea.
 * 
 * Description:
 *		Dislay this Widget at the current location.
 */
protected void displayArea(IOutputDevice outputDevice)
{
	decoration.display(outputDevice);
}
public void displayContent(IOutputDevice outputDevice)
{

	// All device state changed below is put back afterwards, since the device is shared with other
	// tokens.
	int previousBGColor = outputDevice.getBackgroungColor();
	int previousFGColor = outputDevice.getForegroundColor();

	IFontMetrics previousFont = outputDevice.getFont();
	
	// Set the drawing attributes.
	outputDevice.setBackgroundColor(getBgColor());
	outputDevice.setForegroundColor(getFgColor());
	
	// Adjust the clip rectangle to include only the inset area.
	Rectangle pClipRect = outputDevice.getClipRect();
	// Narrows drawing to the inset area, so text scrolled out of the field is clipped.
	Rectangle  newRect = pClipRect.intersection(getInsetRect());
	outputDevice.setClipRect(newRect);

	Point pt = getOriginText();
	
	// Draw the text.
	outputDevice.setFont(getFont());
	outputDevice.drawText(getTextToDisplay(), pt.x, pt.y);
	
	// Restore previous drawing attributes.
	outputDevice.setFont(previousFont);
	outputDevice.setBackgroundColor(previousBGColor);
	outputDevice.setForegroundColor(previousFGColor);
	
	// Restore the previous clip rectangle.
	outputDevice.setClipRect(pClipRect);
	
}
public void displayFocus(IOutputDevice outputDevice)
{
	if (getHasFocus())
	{
		// Display a focus rectangle around the edge.
		decoration.displayFocus(outputDevice, focusColor);
		// The caret is only drawn while the field has focus.
		drawCursor(outputDevice, cursorPosition, getFgColor());
	}
}
protected void drawCursor(IOutputDevice outputDevice, int currentCursorPosition, Color cursorColor)
{
	Rectangle insetRect = getInsetRect();
			
	Point pt = getOriginText();
	
	// Determine the X position of the cursor.
	int xOffsetCursor = getFont().getWidth(text, 0, currentCursorPosition + 1);
	int xCursor = pt.x + xOffsetCursor;
	int yTopCursor = pt.y;
	IFontMetrics cFont = getFont();	
	int yBottomCursor = yTopCursor + cFont.getHeight();

	// Save the previous attributes.
	int pFGColor = outputDevice.getForegroundColor();
	int pLineWidth = outputDevice.getLineWidth();
	Rectangle pClipRect = outputDevice.getClipRect();
	
	// Compute the portion of the clip rectangle that we can use.
	Rectangle  newRect = pClipRect.intersection(insetRect);

	// Set the clip rectangle to the current inset area.
	outputDevice.setClipRect(newRect);
	
	// Draw the cursor with the specified color.
	outputDevice.setForegroundColor(cursorColor);
	outputDevice.setLineWidth(1);
	outputDevice.drawVLine(xCursor, yTopCursor, yBottomCursor);
	
	// Restore the previous attributes.
	outputDevice.setClipRect(pClipRect);
	outputDevice.setLineWidth(pLineWidth);
	outputDevice.setForegroundColor(pFGColor);
}
protected int getTextOffset()
{
	return textOffset;
}
protected void refreshOnlyCursor(int previousCursorPosition, int newCursorPosition)
{
	if (isVisible())
	{
		IOutputDevice od = getOutputDevice();
		if(od == null) return;
		try
		{
			// Erase the previous cursor.
			drawCursor(od, previousCursorPosition, getBgColor());
			
			// Draw the new one.
			drawCursor(od, newCursorPosition, getFgColor());

		}finally{
			// The device from getOutputDevice is released here, even when drawing throws.
			if(od != null)od.dispose();
		}
	}
}
/**
 * Compute the origin of the text.
 * @return The origin of the text.
 */
protected Point getOriginText()
{
	// Determine where to start painting.
	Rectangle insetRect = getInsetRect();
			
	IFontMetrics cFont = getFont();	

	String text = getTextToDisplay();
	
	// Paint the text inside a rectangle inset the default margin, TEXT_MARGIN.
	return new Point(
		insetRect.x + getTextOffset() + getLabelHAlignTranslation(cFont.getWidth(text)),
		insetRect.y + getLabelVAlignTranslation(cFont.getHeight()));
}
/**
 * Sets the foreground color.
 * @param color The foreground color to set
 */
public void setFgColor(Color color)
{
	decoration.setFgColor(color);
}
/**
 * Sets the background color.
 * @param color The background color to set
 */
public void setBgColor(Color color)
{
	decoration.setBgColor(color);
}
protected int computeWidth()
{
	// Inner width is size times the width of "X"; a border and margin on both sides plus one pixel
	// for the caret.
	return getInnerWidth() + (2 * (getBorder() + TEXT_MARGIN)) + 1;
}
protected int computeHeight()
{
	return getFont().getHeight() + (2 * (getBorder() + TEXT_MARGIN));
}
/**
 * The font comes from fontName the first time, else falls back to the container's font.
 */
public IFontMetrics getFont()
{
	if(font != null) return font;
	if(fontName != null)
		setFont(getFont(fontName, this));
	if(font != null) return font;	
	return getContainer().getFont();
}
public void setFont(IFontMetrics font)
{
	this.font = font;
	resetWidth();
	resetHeight();
}
public String getFontName()
{
	return fontName;
}
public void setFontName(String fontName)
{
	this.fontName = fontName;
	// Clears the cached font so the next getFont loads the new name.
	setFont(null);
}
public void setLabelHAlign(short halign)
{
	labelHAlign = halign;
}
public void setLabelVAlign(short valign)
{
	labelVAlign = valign;
}
public short getLabelHAlign()
{
	return labelHAlign;
}
public short getLabelVAlign()
{
	return labelVAlign;
}
protected int getLabelHAlignTranslation(int labelWidth)
{
	return (labelHAlign * ((getInsetWidth()) - labelWidth ))/10;
}
protected int getLabelVAlignTranslation(int labelHeight)
{
	return (labelVAlign * ((getInsetHeight()) - labelHeight ))/10;
}
public void mouseClicked(MouseEvent me)
{
      setMousePressed(false);
}
public void mouseEntered(MouseEvent me)
{
	setMousePressed(true);
	if(!getHasFocus())
	{
		this.getFocus();
		refresh();
	}
}
public void mousePressed(MouseEvent me)
{
      setMousePressed(true);
}

public void mouseExited(MouseEvent me)
{
	setMousePressed(false);
}

public void mouseReleased(MouseEvent me)
{
      setMousePressed(false);
}

/**
 * Opens the on-screen keyboard and applies the entered text.
 */
public void mouseDoubleClicked(MouseEvent e)
{
	getView().openKeyboardOn(getText(), new ActionListener()
	{
		public void actionPerformed(ActionEvent actionEvent)
		{
			setText(actionEvent.getActionCommand());
			refresh();
			activateLink();
		}
	});
}

public void mouseDragged(MouseEvent me)
{
}
/**
 * @return the area within the borders of this component.  The rectangle is
 * relative to the position of this component.
 */
public Rectangle getInsetRect()
{
	Rectangle rect = getClipRect();
	int bWidth = getBorder() + TEXT_MARGIN;
	// Border and margin both zero: the clip rect is returned unchanged.
	if(bWidth == 0) return rect;
	return new Rectangle(
		rect.x + bWidth,
		rect.y + bWidth, 
		rect.width - 2 * bWidth,
		rect.height - 2 * bWidth);
}
/**
 * Returns the inset width of this component.
 * @return the inset width of this component.
 */
protected int getInsetWidth()
{
	return getInsetRect().width;
}
protected int getInsetHeight()
{
	return getInsetRect().height;
}
/**
 * Sets the focusColor.
 * @param focusColor The focusColor to set
 */
public void setFocusColor(Color focusColor)
{
	this.focusColor = focusColor;
}
/**
 * Returns the value of the focus color.
 * @return The focusColor
 */
public Color getFocusColor()
{
	return this.focusColor;
}
public abstract void activateLink();
public void setBorder(int borderWidth)
{
	decoration.setBorder(borderWidth);
}
public void setBorderColor(Color borderColor)
{
	decoration.setBorderColor(borderColor);
}
public Color getBorderColor()
{
	return decoration.getBorderColor();
}
public int getBorder()
{
	return decoration.getBorder();
}
protected void getFocus()
{
	if(requestsMouseEvents())
		getFocusManager().setFocusOn(this);
}
public void releaseResources()
{
	decoration.releaseResources();
}
public void setDisabled(boolean disabled)
{
	// Skipping an unchanged state keeps the key listener from being added or removed twice.
	if (getDisabled() == disabled) return;
	super.setDisabled(disabled);
	if( getDisabled())
		getFocusManager().removeKeyListener(this);
	else
		getFocusManager().addKeyListenerOn(this);
}
protected boolean hasToDisplayEditMode()
{
	if(getBorder() == 0 || getBorderColor() == null) return true;
	return false;
}
public void clearClipRect(IOutputDevice outputDevice)
{
	// The inherited clear runs only without own background colour, or when hidden; otherwise the
	// decoration paints the background.
	if(decoration.getBgColor() == null ||  !getVisible())
		super.clearClipRect(outputDevice);
}
public void setHasFocus(boolean hasFocus)
{
	// An unchanged focus state returns early so the stored alignment is not overwritten with 0.
	if(getHasFocus() == hasFocus) return;
	super.setHasFocus(hasFocus);
	if (hasFocus)
		storeLabelHAlignment();
	else
		restoreLabelHAlignment();
}
protected void storeLabelHAlignment()
{
	// While focused, text is left-aligned so the caret and scroll maths, which start at the left,
	// match the drawn text.
	storedLabelHAlign = labelHAlign;
	labelHAlign = 0;
}
protected void restoreLabelHAlignment()
{
	labelHAlign = storedLabelHAlign;
}
/**
 * Field order must match readObject exactly.
 */
public void writeObject(MLRFObjectOutputStream out) throws IOException
{
	super.writeObject(out);
	out.writeSmallInt(size);
	out.writeString(text);
	out.writeExistingObject(decoration);
	out.writeISO(fontName);
	out.writeShort(labelHAlign);
	out.writeShort(labelVAlign);
	out.writeColor(focusColor);
}
/**
 * Reads the fields in the order writeObject wrote them. Cursor, offset and the cached font are
 * transient, so they keep their current values.
 */
public void readObject(MLRFObjectInputStream in) throws IOException
{
	super.readObject(in);
	size = in.readSmallInt();
	text = in.readString();
	in.readExistingObject(decoration);
	fontName = in.readISO();
	labelHAlign = in.readShort();
	labelVAlign = in.readShort();
	focusColor = in.readColor();
}
}
