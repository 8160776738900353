/*
 * Hosts inline-drawn content by handing painting to a DisplayListener and input to pluggable mouse
 * and key listeners, all of them transient. Painting is clipped to the canvas, and the device clip
 * is restored afterwards. Mouse events are rebuilt with coordinates shifted into canvas-local
 * space before being forwarded. The canvas registers with the mouse manager only while a mouse
 * listener is set. A mouse entering the canvas requests focus, and disabling or enabling the
 * canvas removes or adds it as a key listener on the focus manager.
 */
package com.ibm.ive.mlrf.p3ml.widgets;

import com.ibm.ive.mlrf.apis.IUserData;
import com.ibm.ive.mlrf.p3ml.apis.ICanvasElement;
import com.ibm.ive.mlrf.widgets.DisplayableObject;
import com.ibm.ive.mlrf.widgets.InputEventListener;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.Rectangle;
import com.ibm.ive.pgl.event.KeyEvent;
import com.ibm.ive.pgl.event.KeyListener;
import com.ibm.ive.pgl.event.MouseEvent;
import com.ibm.ive.pgl.event.MouseListener;

import org.w3c.dom.Element;

/**
 * This class is responsible for painting graphical elements defined inlined
 * 
 */
public class CanvasToken extends DisplayableObject implements KeyListener, MouseListener, ICanvasElement {
	protected transient DisplayListener displayer;
	protected transient MouseListener mouseListener;
	protected transient KeyListener keyListener;
	protected transient org.w3c.dom.Element canvasTag;

	private transient boolean hasFocus = false;

	public void setTag(org.w3c.dom.Element canvasTag) {
		this.canvasTag = canvasTag;
	}

	public org.w3c.dom.Element getTag() {
		return canvasTag;
	}

	public MouseListener getMouseListener() {
		return mouseListener;
	}

	/**
	 * The uninstall runs before the field is cleared and the install after it is set, because
	 * requestsMouseEvents, which gates registration with the mouse manager, answers true only
	 * while mouseListener is non-null.
	 */
	public void setMouseListener(MouseListener mouseListener) {
		if (mouseListener == null)
			uninstallMouseListeners();
		this.mouseListener = mouseListener;
		if (mouseListener != null)
			installMouseListeners();
	}
	
	

	public DisplayListener getDisplayListener() {
		return displayer;
	}

	public void setDisplayListener(DisplayListener displayer) {
		this.displayer = displayer;
	}
	
	public void setKeyListener(KeyListener keyListener) {
		this.keyListener = keyListener;
	}
	
	public KeyListener getKeyListener() {
		return keyListener;
	}


	/**
	 * The canvas has no intrinsic size; computeWidth below likewise contributes zero.
	 */
	protected int computeHeight() {
		return 0;
	}

	protected int computeWidth() {
		return 0;
	}

	/**
	 * Displays the canvas on the given device
	 */
	public void display(IOutputDevice outputDevice) {
		if (getVisible()) {
			if (displayer == null)
				return;

			Rectangle previousClipRect = outputDevice.getClipRect();
			outputDevice.setClipRect(previousClipRect.intersection(getClipRect()));
			displayer.display(outputDevice);
			outputDevice.setClipRect(previousClipRect);
		}
	}
	
	public void releaseResources() {
		if (displayer != null)
			displayer.releaseResources();
	}
	
	protected int getXContentTranslation() {
		// The page position is negated so that convert maps device points to canvas-local ones:
		// with the canvas at page (40, 10), a click at (55, 25) arrives as (15, 15).
		return -getXPage();
	}
	
	protected int getYContentTranslation() {
		return -getYPage();
	}
	
	///////////////////////////////////////////////
	///////////////////////////////////////////////
	///////////////////////////////////////////////
	
	public void installMouseListenersOn(InputEventListener mouseMgr) {
		if (requestsMouseEvents())
			mouseMgr.addMouseListener(this);
	}

	public void uninstallMouseListenersFrom(InputEventListener mouseMgr) {
		if (requestsMouseEvents())
			mouseMgr.removeMouseListener(this);
	}

	/**
	 * Returns true if this element should listen to mouse events.
	 */
	protected boolean requestsMouseEvents() {
		// Registration needs both a mouse listener and the inherited permission; this is why the
		// mouse methods below can call mouseListener without a null check.
		if (mouseListener == null || !super.requestsMouseEvents())
			return false;
		else
			return true;
	}
	
	public void storeCurrentStateOn(IUserData userData) {
	}

	public void restoreCurrentStateFrom(IUserData userData) {
	}

	public void focusGained() {
		// Focus and key events are forwarded only when a key listener is set; otherwise they are
		// dropped.
		if (keyListener != null)
			keyListener.focusGained();
	}

	public void focusLost() {
		if (keyListener != null)
			keyListener.focusLost();
	}

	public void keyPressed(KeyEvent e) {
		if (keyListener != null)
			keyListener.keyPressed(e);
	}

	public void keyReleased(KeyEvent e) {
		if (keyListener != null)
			keyListener.keyReleased(e);
	}

	public void keyTyped(KeyEvent e) {
		if (keyListener != null)
			keyListener.keyTyped(e);
	}
	
	public void setHasFocus(boolean hasFocus) {
		if (keyListener != null)
		keyListener.setHasFocus(hasFocus);
	}
	
	//////////////////////////////////////////////
	
	public void mouseClicked(com.ibm.ive.pgl.event.MouseEvent e) {
		mouseListener.mouseClicked(convert(e));
	}

	public void mouseDoubleClicked(com.ibm.ive.pgl.event.MouseEvent e) {
		mouseListener.mouseDoubleClicked(convert(e));
	}

	public void mouseEntered(com.ibm.ive.pgl.event.MouseEvent e) {
		mouseListener.mouseEntered(convert(e));
		// Entering the canvas pulls keyboard focus to it unless getHasFocus already reports that
		// it has focus.
		if (!getHasFocus())
			getFocus();
	}


	protected boolean getHasFocus() {
		return hasFocus;
	}

	protected void getFocus() {
		getFocusManager().setFocusOn(this);
	}


	public void mouseExited(com.ibm.ive.pgl.event.MouseEvent e) {
		mouseListener.mouseExited(convert(e));
	}

	public void mousePressed(com.ibm.ive.pgl.event.MouseEvent e) {
		mouseListener.mousePressed(convert(e));
	}

	public void mouseReleased(com.ibm.ive.pgl.event.MouseEvent e) {
		mouseListener.mouseReleased(convert(e));
	}

	public void mouseDragged(com.ibm.ive.pgl.event.MouseEvent e) {
		mouseListener.mouseDragged(convert(e));
	}
	
	/**
	 * Translates the event coordinates into the canvas content coordinates.
	 */
	protected com.ibm.ive.pgl.event.MouseEvent convert(com.ibm.ive.pgl.event.MouseEvent e) {
		return new MouseEvent(e.getSource(), e.getID(), e.getX() + getXContentTranslation(), e.getY() + getYContentTranslation(), e.when());
	}
	
	public void setDisabled(boolean disabled) {
		// Returning early when the value is unchanged keeps the focus manager from receiving a
		// duplicate add or remove of this key listener.
		if (getDisabled() == disabled)
			return;
		super.setDisabled(disabled);
		if (getDisabled())
			getFocusManager().removeKeyListener(this);
		else
			getFocusManager().addKeyListenerOn(this);
	}

	protected boolean hasToDisplayEditMode() {
		return true;
	}
	
}
