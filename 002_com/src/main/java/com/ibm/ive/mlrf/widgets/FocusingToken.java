/*
 * An abstract displayable token that tracks whether it has keyboard focus and whether a mouse
 * button is pressed on it. Subclasses supply the content through displayToken, and display draws a
 * focus frame over that content when the token has focus. Focus changes repaint the token: gaining
 * focus scrolls the token into view or refreshes it, and losing focus refreshes it. The mouse
 * helpers hand this token and its view to MouseSimulator.
 */
package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.apis.IUserData;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.Rectangle;
import com.ibm.ive.pgl.KeyEvent;
import com.ibm.ive.pgl.event.FocusListener;
import com.ibm.ive.pgl.event.MouseListener;

public abstract class FocusingToken 
    extends DisplayableObject 
    implements MouseListener, FocusListener {
    
    private transient boolean hasFocus = false;
    private transient boolean mousePressed = false;

    public FocusingToken() {
	super();
    }

    public void focusGained() {
	// The flag is set before showToken so that a refresh from showToken already draws the focus
	// frame.
	setHasFocus(true);
	showToken();
    }

    public void focusLost() {
	// The flag is cleared first so that the queued refresh repaints the token without its frame.
	setHasFocus(false);
	refresh();
    }

    protected boolean getHasFocus() {
	return hasFocus;
    }
    
    public void setHasFocus(boolean focus) {
	hasFocus = focus;
    }

    public boolean hasFocus() {
	return hasFocus;
    }

    /**
     * Asks the input event manager of the file for the focus.
     */
    public void gainFocus() {
	// Asks for focus only when the token does not already have it.
	if (!hasFocus) {
	    getFocus();
	}
    }

    /**
     * Draws the token again with or without its focus frame.
     */
    public void displayFocus() {
	if (hasFocus) {
	    showToken();
	} else {
	    refresh();
	}
    }

    public void pressThenReleaseMouse() {
        MouseSimulator.pressThenRelease(getView(), this);
    }

    public void pressThenReleaseMouse(int x, int y) {
        MouseSimulator.pressThenRelease(getView(), this, x, y);
    }

    public void pressMouse() {
        MouseSimulator.press(getView(), this);
    }

    public void pressMouse(int x, int y) {
        MouseSimulator.press(getView(), this, x, y);
    }

    public void releaseMouse() {
        MouseSimulator.release(getView(), this);
    }

    public void releaseMouse(int x, int y) {
        MouseSimulator.release(getView(), this, x, y);
    }

    public void dragMouseTo(int x, int y) {
        MouseSimulator.dragTo(getView(), this, x, y);
    }

    public void keyPressedOnFocus(KeyEvent event) {
    }

    public void keyReleasedOnFocus(KeyEvent event) {
    }

    public void keyTypedOnFocus(KeyEvent event) {
    }

    /**
     * The token takes the focus unless it is disabled.
     */
    public boolean wantsFocus() {
	return !getDisabled();
    }

    public void storeCurrentStateOn(IUserData data) {
    }
    
    public void restoreCurrentStateFrom(IUserData data) {
    }

    public void installInputEventListenersOn(InputEventManager mouseMgr) {
	// requestsMouseEvents is false while the token is disabled or invisible, so no listener is
	// added then.
	if (requestsMouseEvents()) {
	    mouseMgr.addMouseListener(this);
	}
    }

    public void uninstallInputEventListenersFrom(InputEventManager mouseMgr) {
	if (requestsMouseEvents()) {
	    mouseMgr.removeMouseListener(this);
	}
    }

    public void displayFocus(IOutputDevice outputDevice) {
	if (getHasFocus()) {
	    Rectangle focusRect = getClipRect();
	    // The frame is one pixel wide and follows the clip rectangle. Its color is the "_FOCUS"
	    // entry for the source file, with red as the default.
	    outputDevice.drawRect(
		focusRect.x,
		focusRect.y,
		focusRect.width,
		focusRect.height,
		1,
		getSystemManager().getColor("_FOCUS", Color.red, getSourceFile()).getRGB(),
		-1);
	}
    }

    protected void getFocus() {
	InputEventManager input = getInputEventManager();
	// When there is no input event manager, nothing is done.
	if (input != null) {
	    input.setFocusOn(this);
	}
    }

    protected boolean getMousePressed() {
	return mousePressed;
    }

    protected void setMousePressed(boolean mPressed) {
	mousePressed = mPressed;
    }

    abstract public void displayToken(IOutputDevice outputDevice);

    public void display(IOutputDevice outputDevice) {
        if(getVisible()){
      	  // The device's clip is saved and narrowed to this token, then restored after the focus
      	  // frame is drawn, so later drawing on the same device is not clipped.
      	  Rectangle previousClipRect = outputDevice.getClipRect();
	      outputDevice.setClipRect(
	        previousClipRect.intersection(getClipRect()));
	        displayToken(outputDevice);
	        displayFocus(outputDevice);
	        outputDevice.setClipRect(previousClipRect);
        }
    }

//METHODS FROM THE LISTENERS

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }
}
