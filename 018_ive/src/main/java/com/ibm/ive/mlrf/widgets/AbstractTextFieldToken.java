/*
 * Implements a single-line text input token that keeps its text, a cursor index and a horizontal
 * scroll offset, and redraws itself through the output device. Key events from the focus manager
 * and text from the on-screen keyboard change the text and cursor. After each change the offset is
 * recomputed so the cursor stays inside the inset area, and then the token refreshes. A Decoration
 * draws the border, background and focus frame, and subclasses decide what activateLink does after
 * each edit.
 */
package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.pgl.Color;
import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.KeyEvent;
import com.ibm.ive.pgl.MLRF;
import com.ibm.ive.pgl.Point;
import com.ibm.ive.pgl.Rectangle;
import com.ibm.ive.pgl.event.ActionEvent;
import com.ibm.ive.pgl.event.ActionListener;
import com.ibm.ive.util.extensions.CharacterExtension;

/**
 * basic support for a GUI text input token.
 * 
 */
public abstract class AbstractTextFieldToken extends FocusingToken {
   /**
    * Maximum number of characters; -1 means unlimited, as checked in insertChar.
    */
   private int size = -1;
   private String text = "";
   
   /**
    * Owns border, colours and focus frame; the colour getters here prefer its colours over the
    * inherited ones.
    */
   private Decoration decoration;

   private transient IFontMetrics font = null;
   private String fontName;
   private short labelHAlign = 0;
   private short labelVAlign = 0;

   private Color focusColor = null;
   
   private boolean password = false;

   /**
    * Index of the character the cursor sits after, from -1 (before the first character) to
    * text.length() - 1 (after the last).
    */
   private int cursorPosition = -1;
   /**
    * Do not manipulate this one directly. Use <code>getTextOffset ()</code>.
    */
   private int textOffset = 0;

   /**
    * Holds labelHAlign while the token has focus; -1 until focus is first gained.
    */
   private short storedLabelHAlign = -1;
   /**
    * Time of the previous mouse press, compared with the next one to detect a double click.
    */
   private long lastPressedEvent = 0;

   /**
    * Characters accepted by keyTypedOnFocus besides letters and digits: space and common
    * punctuation.
    */
   private final static String NonAlphaNumChars = " `~!@#$%^&*()-_=+[{]}\\|;:'\",<.>/?";

   // When inserting/deleting characters and moving the cursor, we don't allow
   // the text to cross this value.
   private final static int MINIMUM_OFFSET = 10;
   protected final static int TEXT_MARGIN = 1;

   public AbstractTextFieldToken() {
      decoration = new Decoration(this);
   }

   public Color getBgColor() {
      if (decoration.getBgColor() != null)
         return decoration.getBgColor();
      else
         return super.getBgColor();
   }

   public Color getFgColor() {
      if (decoration.getFgColor() != null)
         return decoration.getFgColor();
      else
         return super.getFgColor();
   }


   /**
    * Get the idealized width for this text area: <code> size </code> times the width of "X".
    */
   protected int getInnerWidth() {
      // With a size of 10 and an "X" 6 pixels wide this gives 60 pixels.
      return getSize () * getFont().getWidth("X");
   }

   public int getSize () {
      return size;
   }

   protected String getTextToDisplay () {
      return password ? getPasswordText() : getText();
   }

   /**
    * One '*' per character, so drawing and cursor measuring use the masked width, not the real
    * text's width.
    */
   String getPasswordText() {
      int len = getText().length();
      StringBuffer buffer = new StringBuffer (len);
      for (int i=0; i<len; i++)
         buffer.append ('*');
      return buffer.toString();
   }

   public void setText(String text) {
      // moveEnd puts the cursor after the last character and scrolls so the end of the new text is
      // visible.
      _setText (text);
      moveEnd();
   }

   public void _setText(String text) {
      // Leaves cursorPosition and textOffset unchanged, unlike setText.
      this.text = text;
   }

   public String getText() {
      return text;
   }

   public void setSize (int size) {
      this.size = size;
   }

   public void keyPressedOnFocus(KeyEvent event) {
      if (!hasFocus())
         return;

      switch (event.getKeyCode()) {
         case MLRF.BACKSPACE:
            backSpace(event);
            event.consumed();
            break;

         case MLRF.TAB:
            // The link is activated before focus moves, so it still runs on this token; Shift+Tab
            // walks focus backwards.
            activateLink (event);
            if (event.isShiftDown())
               getInputEventManager().previousFocus();
            else
               getInputEventManager().nextFocus();
            event.consumed();
            break;

         case MLRF.ENTER:
            activateLink (event);
            event.consumed();
            break;

         case MLRF.END:
            moveEnd();
            event.consumed();
            break;

         case MLRF.HOME:
            moveHome();
            event.consumed();
            break;

         case MLRF.ARROW_LEFT:
            moveLeft();
            event.consumed();
            break;

         case MLRF.ARROW_RIGHT:
            moveRight();
            event.consumed();
            break;
      }
   }

   public void keyTypedOnFocus (KeyEvent event)  {
      if (!hasFocus())
         return;

      char c = event.getKeyChar();
      // The key event reports this value when the key has no character, so nothing is inserted or
      // consumed.
      if (c == '\uffff')       // undefined key character
         return;

      if (CharacterExtension.isLetter(c) || Character.isDigit(c) ||
          NonAlphaNumChars.indexOf(c) != -1)
         insertChar (event, c);
      // Consumed even when the character is rejected, so a rejected key is not handled anywhere
      // else.
      event.consumed();
   }

   public void insertChar(char c) {
       // A null event is passed on to activateLink, just as for edits coming from the keyboard
       // callback.
       insertChar (null, c);
   }

   void insertChar(KeyEvent event, char c) {
      // see if max number of characters was entered
      if (size != -1 && text.length() >= size)
         return;

      // Inserts c just after the cursor's character; with cursorPosition -1 it goes at the front.
      text = new StringBuffer(String.valueOf(text.substring (0,
            cursorPosition + 1))).append(c).append(
            text.substring (cursorPosition + 1)).toString();

      cursorPosition++;

      // Pixel x of the new cursor relative to the inset area: width of the text up to the cursor
      // plus the (zero or negative) scroll offset.
      int deltaOffset = getFont().getWidth(text, 0, cursorPosition + 1)
                        + textOffset;

      // If the cursor passes the right edge, scroll left by the inserted character's width; with
      // an area width of 50, a measured width of 52 and offset 0, 52 > 48 and the offset drops by
      // that width.
      if (deltaOffset > getWidth() - 2)
         textOffset -= getFont().getWidth(c);

      refresh();
      activateLink (event);
   }

   public void backSpace() {
       backSpace (null);
   }

   public void backSpace(KeyEvent event) {
      // ignore if there is nothing remaining
      if (cursorPosition == -1)
         return;

      // Removes the character before the cursor, at index cursorPosition.
      text = new StringBuffer (String.valueOf (text.substring (0, cursorPosition)))
                  .append (text.substring (cursorPosition + 1)).toString();

      cursorPosition--;

      // Back at the start the scroll is reset so the text starts at the left edge.
      if (cursorPosition == -1)
         textOffset = 0;
      else {
         int deltaOffset = getFont().getWidth(text, 0, cursorPosition + 1)
                           + textOffset;

         // When the cursor comes within 10 pixels of the left edge, scroll right by half the width
         // but never past 0; with width 60, offset -100 and delta 5, the offset becomes -70.
         if (deltaOffset < 10) {
            textOffset += getWidth() / 2;

            if (textOffset > 0)
               textOffset = 0;
         }
      }

      refresh();
      activateLink (event);
   }

   protected void moveHome() {
      cursorPosition = -1;
      textOffset = 0;
      refresh();
   }

   protected void moveEnd() {
      // The cursor moves after the last character; for empty text this is -1, the same as home.
      cursorPosition = text.length() - 1;
      int areaWidth = getWidth() - 2;
      int absTextXOffset = getFont().getWidth(text);

      // Text that fits is not scrolled; otherwise its right end is aligned with the area's right
      // edge, e.g. an area of 48 and text of 80 give an offset of -32.
      if (absTextXOffset <= areaWidth)
         textOffset = 0;
      else
         textOffset = areaWidth - absTextXOffset;

      refresh();
   }

   protected void moveLeft() {
      // check boundaries
      if (cursorPosition == -1)
         return;

      // Same left-edge scrolling rule as backSpace, applied without deleting.
      cursorPosition--;

      if (cursorPosition == -1)
         textOffset = 0;
      else {
         int deltaOffset = getFont().getWidth(text, 0, cursorPosition + 1) +
                        textOffset;

         if (deltaOffset < 10) {
            textOffset += getWidth() / 2;

            if (textOffset > 0)
               textOffset = 0;
         }
      }

      refresh();
   }

   protected void moveRight() {
      // check boundaries
      if (cursorPosition == text.length() - 1)
         return;

      cursorPosition++;
      int deltaOffset = getFont().getWidth(text, 0, cursorPosition + 1)
                     + textOffset;

      if (deltaOffset > getWidth() - 2)
         textOffset -= getFont().getWidth(text.charAt(cursorPosition));

      refresh();
   }

   /**
    * Key-code entry point for cursor moves without a KeyEvent; other codes are ignored.
    */
   public void moveCursor(int keyCode) {
      switch (keyCode) {
      case MLRF.END:
         moveEnd();
         break;

      case MLRF.HOME:
         moveHome ();
         break;

      case MLRF.ARROW_LEFT:
         moveLeft ();
         break;

      case MLRF.ARROW_RIGHT:
         moveRight ();
         break;
      }
   }

   public void displayToken(IOutputDevice outputDevice) {
      displayArea(outputDevice);
      displayContent(outputDevice);
   }

   protected void displayArea(IOutputDevice outputDevice) {
      decoration.display (outputDevice);
   }

   public void displayContent(IOutputDevice outputDevice) {
      // Device colours, font and clip are saved and restored at the end, so drawing this token
      // does not change them for later tokens.
      int previousBGColor = outputDevice.getBackgroungColor();
      int previousFGColor = outputDevice.getForegroundColor();

       IFontMetrics previousFont = outputDevice.getFont();

       outputDevice.setBackgroundColor(getBgColor());
       outputDevice.setForegroundColor(getFgColor());

       Rectangle pClipRect = outputDevice.getClipRect();
       // Clipping to the inset rectangle cuts scrolled text at the border instead of letting it
       // overflow.
       Rectangle newRect = pClipRect.intersection (getInsetRect());
       outputDevice.setClipRect(newRect);

      Point pt = getOriginText ();
      outputDevice.setFont(getFont ());
      outputDevice.drawText(getTextToDisplay(), pt.x, pt.y);

       outputDevice.setFont(previousFont);
       outputDevice.setBackgroundColor(previousBGColor);
       outputDevice.setForegroundColor(previousFGColor);
       outputDevice.setClipRect(pClipRect);
   }

   public void displayFocus(IOutputDevice outputDevice) {
      if (hasFocus()) {
         decoration.displayFocus (outputDevice, focusColor);
         // The cursor is only drawn while focused, in the foreground colour.
         drawCursor (outputDevice, cursorPosition, getFgColor());
      }
   }

   /**
    * Draw the cursor after the character at currentCursorPosition, using cursorColor.
    */
   protected void drawCursor (IOutputDevice outputDevice, int currentCursorPosition, Color cursorColor) {
      Rectangle insetRect = getInsetRect();
      Point pt = getOriginText();
      // Measures the displayed text, masked in password mode, up to and including the cursor's
      // character, so the bar lines up with what is shown.
      int xOffsetCursor = getFont().getWidth(getTextToDisplay(), 0, currentCursorPosition + 1);
      int xCursor = pt.x + xOffsetCursor;
      int yTopCursor = pt.y;
      IFontMetrics cFont = getFont();
      int yBottomCursor = yTopCursor + cFont.getHeight ();

      int pFGColor = outputDevice.getForegroundColor();
      int pLineWidth = outputDevice.getLineWidth();

      Rectangle pClipRect = outputDevice.getClipRect();
      Rectangle newRect = pClipRect.intersection (insetRect);
      outputDevice.setClipRect(newRect);

      outputDevice.setForegroundColor(cursorColor);
      outputDevice.setLineWidth(1);
      // A one-pixel vertical bar as tall as the font, starting at the text's top.
      outputDevice.drawVLine(xCursor, yTopCursor, yBottomCursor);

      outputDevice.setClipRect(pClipRect);
      outputDevice.setLineWidth(pLineWidth);
      outputDevice.setForegroundColor(pFGColor);
   }

   protected int getTextOffset() {
      return textOffset;
   }

   /**
    * Redraw only the cursor rather than the complete token
    * @param previousCursorPosition is the cursor's position before the last move
    * @param newCursorPosition is the new cursor's position on the text
    */
   protected void refreshOnlyCursor (int previousCursorPosition, int newCursorPosition) {
      if (isVisible()) {
         IOutputDevice od = getOutputDevice ();
         if (od == null)
            return;
         try {
            // erase the previous cursor
            drawCursor (od, previousCursorPosition, getBgColor());
            // draw the new one
            drawCursor (od, newCursorPosition, getFgColor());
         } finally {
            // The device from getOutputDevice is released in finally even if drawing throws.
            od.dispose();
         }
      }
   }

   protected Point getOriginText () {
      Rectangle insetRect = getInsetRect();
      IFontMetrics cFont = getFont ();
      String text = getTextToDisplay();
      // The x origin combines the inset left edge, the scroll offset and the horizontal alignment
      // shift of the whole displayed text.
      return new Point (insetRect.x + getTextOffset() + getLabelHAlignTranslation(cFont.getWidth (text)),
                        insetRect.y + getLabelVAlignTranslation(cFont.getHeight()));
   }

   /**
    * @param color color which represents the area foreground
    */
   public void setFgColor(Color color) {
      // Colours are stored on the decoration, which getFgColor and getBgColor read first.
      decoration.setFgColor (color);
   }

   /**
    * @param color color which represents the area background
    */
   public void setBgColor(Color color) {
      decoration.setBgColor (color);
   }

   protected int computeWidth() {
      // Adds border and text margin on both sides plus one pixel; an inner width of 60 with border
      // 1 gives 60 + 4 + 1 = 65.
      return getInnerWidth() + 2 * (getBorder () + TEXT_MARGIN) + 1;
   }

   protected int computeHeight() {
      return getFont().getHeight() + 2 * (getBorder() + TEXT_MARGIN);
   }

   public IFontMetrics getFont() {
      if (font != null)
         return font;
      // A named font is loaded once and cached through setFont; without one, the container's font
      // is inherited.
      if (fontName != null)
         setFont(getFont(fontName, this));
      if (font != null)
         return font;
      return getContainer() != null ? getContainer().getFont() : null;
   }

   public void setFont(IFontMetrics font) {
      this.font = font;
      // Width and height are computed from the font, so they must be recomputed when it changes.
      resetWidth ();
      resetHeight ();
   }

   public String getFontName() {
      return fontName;
   }

   public void setFontName(String fontName) {
      this.fontName = fontName;
      // Clears the cached font so the next getFont loads the new name.
      setFont(null);
   }

   public void setLabelHAlign(short labelHAlign) {
      this.labelHAlign = labelHAlign;
   }

   public void setLabelVAlign(short labelVAlign) {
      this.labelVAlign = labelVAlign;
   }

   public short getLabelHAlign() {
      return labelHAlign;
   }

   public short getLabelVAlign() {
      return labelVAlign;
   }

   protected int getLabelHAlignTranslation(int labelWidth) {
      // 0 means left aligned, 10 right, 5 centered
      return labelHAlign * (getInsetWidth() - labelWidth) / 10;
   }

   protected int getLabelVAlignTranslation(int labelHeight) {
      // 0 means top aligned, 10 bottom, 5 centered
      return labelVAlign * (getInsetHeight() - labelHeight) / 10;
   }

   /**
    * On double click, display the KeyBoard and register a callback on the setText() method
    */
   public boolean mousePressed (int xDoc, int yDoc, long when) {
      setMousePressed(true);

      // if token is not focused, give a focus to it
      if (!hasFocus())
         gainFocus ();

      // see if a double click occurrs
      if (when - lastPressedEvent <= MLRF.DoubleClickPeriod) {
         getRenderer().openKeyboardOn (getText(), password, new ActionListener() {
            public void actionPerformed (ActionEvent evt) {
               // The keyboard's result replaces the whole text, and setText puts the cursor at its
               // end.
               setText (evt.getActionCommand());
               refresh ();
               activateLink (null);
            }
         });
      }
      lastPressedEvent = when;

      // Returning true claims the press for this token.
      return true;
   }

   public boolean mouseReleased(int xDoc, int yDoc, long when) {
     setMousePressed(false);
     return false;
   }

   public boolean mouseDragged (int xDoc, int yDoc, long when) {
      // Whether drags are claimed is decided by wantsNRMouseEvent for the drag position.
      return wantsNRMouseEvent (xDoc, yDoc);
   }


   public boolean mouseExited(int xDoc, int yDoc, long when) {
      setMousePressed(false);
      return false;
   }

   public Rectangle getInsetRect() {
      Rectangle rect = getClipRect();
      int bWidth = getBorder() + TEXT_MARGIN;
      // With border and margin both zero, the clip rectangle itself is returned rather than a
      // copy.
      if (bWidth == 0) // no border
         return rect;
      // Shrinks each side by border plus margin; clip 0,0,65,20 with border 1 gives 2,2,61,16.
      return new Rectangle(rect.x + bWidth, rect.y + bWidth, rect.width - 2 * bWidth, rect.height - 2 * bWidth);
   }

   protected int getInsetWidth () {
      return getInsetRect ().width;
   }

   protected int getInsetHeight () {
      return getInsetRect ().height;
   }

   /**
    * @param focusColor border color when focused.
    */
   public void setFocusColor(Color focusColor) {
      this.focusColor = focusColor;
   }

   /**
    * Return the border color when focused.
    */
   public Color getFocusColor() {
      return focusColor;
   }

   /**
    * Called after each edit and on Tab or Enter, with a null event when the change did not come
    * from a key event.
    */
   public abstract void activateLink (KeyEvent event);

   public void setBorder(int borderWidth) {
      decoration.setBorderWidth (borderWidth);
   }

   public void setBorderColor (Color borderColor) {
      decoration.setBorderColor (borderColor);
   }

   public Color getBorderColor () {
      return decoration.getBorderColor ();
   }

   public int getBorder () {
      return decoration.getBorderWidth ();
   }

   /**
    * @param type of the border
    */
   public void setBorderType (short type) {
      decoration.setBorderType (type);
   }

   /**
    * @return the border type.
    */
   public short getBorderType () {
      return decoration.getBorderType ();
   }

   /**
    * release any resource from this token.
    */
   public void releaseResources() {
      decoration.releaseResources();
   }

   public void softReleaseResources () {
      decoration.softReleaseResources ();
   }

   protected boolean hasToDisplayEditMode () {
      // True when the token has no visible border of its own.
      if (getBorder () == 0 || getBorderColor() == null)
         return true;
      else
         return false;
   }

   public void clearClipRect (IOutputDevice outputDevice) {
      // A visible token with its own background does not need clearing, since the decoration
      // paints that background.
      if (decoration.getBgColor () != null && getVisible ()) {
         return;
      }
      super.clearClipRect (outputDevice);
   }

   // store the current label position, so that cursor resets to left on focus
   public void setHasFocus (boolean hasFocus) {
      // Ignoring repeated calls keeps a second focus gain from overwriting the stored alignment
      // with 0.
      if (hasFocus () == hasFocus)
         return;

      super.setHasFocus (hasFocus);

      // While focused the text is left aligned, so the cursor and scroll offset are measured from
      // the left edge; the old alignment returns on focus loss.
      if (hasFocus)
         storeLabelHAlignment ();
      else
         restoreLabelHAlignment ();
   }

   protected void storeLabelHAlignment () {
      storedLabelHAlign = labelHAlign;
      labelHAlign = 0;
   }

   protected void restoreLabelHAlignment () {
      labelHAlign = storedLabelHAlign;
   }

   public void setPassword (boolean password) {
      this.password = password;
   }

   public boolean getPassword () {
      return password;
   }

}
