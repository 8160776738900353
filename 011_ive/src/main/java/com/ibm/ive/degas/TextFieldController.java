/*
 * Routes pointer and keyboard input to a text field view: a pointer press moves the insertion
 * point to the pressed x position and makes this controller the keyboard singleton's handler,
 * after which each key either deletes or is inserted.
 */
package com.ibm.ive.degas;

import com.ibm.ive.degas.input.Keyboard;
import com.ibm.ive.egfx.KeyboardEvent;
import com.ibm.ive.egfx.Point;

/**
 * Controller for text field views.
 * Handles text entry and insertion point placement.
 */
public class TextFieldController extends DefaultController {
public void getKeyboardFocus() {
	TextFieldView v = ((TextFieldView) getView());
	v.displayCursor();
	}
public boolean hasFocus() {
	if (Keyboard.getSingleton().getEventHandler() == this)
		return true;
	else
		return false;
	}
public boolean keyboardEvent(KeyboardEvent event) {
	char c = event.getKeyChar();
	TextFieldView v = ((TextFieldView) getView());
	// Backspace deletes; any other character, including other control keys, is inserted as typed.
	if (c == '\b')
		v.backspace();
	else 
		v.insert(event.getKeyChar());
	return true;
	}
public void loseKeyboardFocus() {
	TextFieldView v = ((TextFieldView) getView());
	v.displayCursor();
	
	}
public boolean pointerDown(Point aPoint) {
	TextFieldView v = ((TextFieldView) getView());
	v.setInsertPosition(v.positionAt(aPoint.x));
	if (!hasFocus())
		Keyboard.getSingleton().setEventHandler(this);
	return true;
}
}
