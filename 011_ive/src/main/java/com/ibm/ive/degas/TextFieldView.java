package com.ibm.ive.degas;

import com.ibm.ive.egfx.GraphicsSurface;
import com.ibm.ive.egfx.Point;
import com.ibm.ive.egfx.Rectangle;

/**
 * ALERT: need to add support for a blinking cursor.
 */
public class TextFieldView extends DefaultView {
	/**
	 * Index into the label where the next character goes; setInsertPosition clamps it to the label
	 * length.
	 */
	protected int insertPosition = 0;
	/**
	 * First label character drawn; text before it is scrolled out to the left.
	 */
	protected int startPosition = 0;
	
	public TextFieldView() {
		super();
	}

	public TextFieldView(int id) {
		super(id);
	}

	public TextFieldView(int id, String text) {
		this(id);
		setLabel(text);
	}
	/**
	 * Backspace removes the character prior to the insertPosition.
	 */
	public void backspace() {
		// At position zero there is nothing before the cursor, so the call does nothing.
		if (getInsertPosition() > 0) {
			int length = getLabel().length();
			// Form the new label by skipping over the current insert
			// position.
			String newStr = 
				new StringBuffer(
					String.valueOf(
						getLabel().substring(0, insertPosition - 1)))
				.append(
					getLabel().substring(
						Math.min(insertPosition, length),
						length))
				.toString();
			// Decremented before the visibility check so the check uses the new cursor position.
			insertPosition--;
			if (!isCursorVisible(newStr)) {
				// Scrolls back three characters at a time and never below zero.
				setStartPosition(Math.max(0, startPosition - 3));
			}
			model.setValue(newStr);
		}
	}
	public void display(GraphicsSurface surface) {
		Rectangle rect =
			new Rectangle(new Point(), getExtent());
		int inset = getAttributes().lineWidth + 2;
		surface.draw(rect);
		rect.inset(inset, inset);
		// Clips to the box less the border width plus two pixels, so scrolled text cannot
		// overwrite the frame.
		setClippingRectangle(surface.getAttributes(), rect);
		surface.draw(
			getLabel().substring(getStartPosition(), getLabel().length()),
			getTextOffset());
		if (hasFocus())
			displayCursor(surface);
	}
	/*
	 * Handle the displaying of the insertion point cursor. This is done
	 * by drawing a vertical line at the appropriate position in the text.
	 */
	public void displayCursor() {
		GraphicsSurface s = getScreenSurface();
		displayCursor(s);
	}
	protected void displayCursor(GraphicsSurface surface) {
		// The label may have been replaced through the model, so an out-of-range position is reset
		// to zero here.
		if (insertPosition > getLabel().length()) {
			insertPosition = 0;
		}
		Point origin = getCursorPosition();
		Rectangle rect =
			new Rectangle(
				origin.x, 
				origin.y,
				1,
				getExtent().y - origin.y*2 - 2);
		// Reversing rather than drawing lets a second call on the same spot erase the cursor.
		surface.reverse(rect);
	}
	protected Point getCursorPosition() {
		return getCursorPosition(getLabel());
	}
	protected Point getCursorPosition(String text) {
		Point offset = getTextOffset();
		int x;
		// When the insert point lies before the scroll start, the cursor sits left of the text
		// origin, giving a negative x.
		if (getStartPosition() >= getInsertPosition()) {
			x = -getFont().getWidth(
				text.substring(
					getInsertPosition(),
					getStartPosition()));
		}
		else {
			x = getFont().getWidth(
				text.substring(
					getStartPosition(),
					getInsertPosition()));
		}
		// the -1 is to start the cursor just prior to the text
		return new Point(x + offset.x-1, offset.y);
	}
	public int getInsertPosition() {
		return insertPosition;
	}
	public String getLabel() {
		return model.toString();
	}
	protected int getStartPosition() {
		return startPosition;
	}
	protected Point getTextOffset() {
		// With a line width of 1, text starts 4 pixels in and, in a 20-high field with a 12-high
		// font, 5 pixels down.
		int x = getLineWidth() * 4;
		int y = // center vertically
			Math.max(
				0, (getExtent().y - getFont().getHeight()) / 2) +
				getLineWidth();
		return new Point(x, y);
	}
	public boolean hasFocus() {
		// The controller must be a TextFieldController, or this cast throws.
		return ((TextFieldController)getController()).hasFocus();
	}
	public void insert(char c) {
		insert(String.valueOf(c));
	}
	/**
	 * Insert the specified text at the insert position.
	 */
	public void insert(String text) {
		int length = getLabel().length();
		// Form the new label by placing the text at the current insert
		// position.
		String newStr = 
			new StringBuffer(
				String.valueOf(
					getLabel().substring(0, insertPosition)))
			.append(text)
			.append(
				getLabel().substring(
					Math.min(insertPosition, length),
						length))
			.toString();
		// The position moves past all inserted text, but only one character of scroll is added
		// below.
		insertPosition += text.length();
		if (!isCursorVisible(newStr)) {
			startPosition ++;
		}
		model.setValue(newStr);
	}
	protected boolean isCursorVisible() {
		int x = getCursorPosition().x;
		if (x > 0 && x < getExtent().x) return true; else return false;
		}
	protected boolean isCursorVisible(String text) {
		// A cursor at or before the scroll start always counts as hidden.
		if (getStartPosition() >= getInsertPosition())
			return false;
		int x = getCursorPosition(text).x;
		if (x > 0 && x < getExtent().x)
			return true;
		else
			return false;
	}
	public int positionAt(int x) {
		return getFont().positionAt(getLabel(), getStartPosition(), x);
	}
	public void setDefaultController() {
		setController(new TextFieldController());
	}
	public void setInsertPosition(int pos) {
		// The cursor is reversed once at the old spot to erase it and again at the new spot to
		// draw it.
		if (hasFocus())
			displayCursor();
		// Only the upper end is clamped, so a negative pos is stored as given.
		insertPosition = Math.min(getLabel().length(), pos);
		if (hasFocus())
			displayCursor();
	}
	public void setLabel(String text) {
		// The position is reset before the new value so it cannot index past a shorter label.
		setInsertPosition(0);
		setStartPosition(0);
		model.setValue(text);
	}
	protected void setStartPosition(int newValue) {
		startPosition = newValue;
	}
	/**
	 * Set the label; same as setLabel.
	 */
	public void setText(String text) {
		setLabel(text);
	}
}
