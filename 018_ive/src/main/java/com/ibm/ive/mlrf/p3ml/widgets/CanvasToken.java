package com.ibm.ive.mlrf.p3ml.widgets;

import com.ibm.ive.mlrf.p3ml.apis.ICanvasElement;
import com.ibm.ive.mlrf.widgets.DisplayableObject;
import com.ibm.ive.mlrf.widgets.InputEventManager;
import com.ibm.ive.mlrf.widgets.MouseSimulator;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.KeyEvent;
import com.ibm.ive.pgl.KeyListener;
import com.ibm.ive.pgl.Rectangle;
import com.ibm.ive.pgl.event.MouseListener;

import java.util.Hashtable;

/**
 * Encapsulates the notion of a P3ML canvas element as a basic internal
 * abstraction. Canvas tokens hold the 'properties' of the canvas
 * element as defined in P3ML. Other canvas tokens will extend this class.
 *
 */
public class 
   CanvasToken
extends
   DisplayableObject
implements
   com.ibm.ive.pgl.KeyListener,
   MouseListener,
   ICanvasElement {
//------------------------------------------------------------------------
//
// Local Fields
//
//------------------------------------------------------------------------

/**
 * The listener in charge of displaying the canvas content.
 */
protected transient
DisplayListener displayer;

/**
 * Pointer to an handler and an action object
 */
protected transient
MouseListener mouseListener;

/**
 * Pointer to an action listener object
 */
protected transient KeyListener keyListener;

/**
 * List of attributes names and their values.
 */
protected
Hashtable properties;

/**
 * The DOM element of the canvas, when built by the DOM pipeline.
 */
protected transient org.w3c.dom.Element canvasTag;

public void setTag(org.w3c.dom.Element canvasTag) {
   this.canvasTag = canvasTag;
}

/**
 * True if the object is associated to the focus. Just store
 * the state. The displayFocus method must be overwriten to provide alternative
 * display.
 */
private
transient
boolean hasFocus = false;

//------------------------------------------------------------------------
//
// Constructors
//
//------------------------------------------------------------------------
public
CanvasToken() {
   super();
   properties = null;
}

//------------------------------------------------------------------------
//
// Public Instance Methods For Properties
//
//------------------------------------------------------------------------

/**
 * getProperty.
 *
 *
 * @param propName
 * @return String
 */
public
String getProperty(String propName) {
   if(properties == null) return null;
   return (String)properties.get(propName);
}

/**
 * setProperty.
 *
 *
 * @param propName
 * @param propValue
 */
public
void setProperty(String propName,String propValue) {
   // The table is created lazily, so tokens that never get a property carry no Hashtable;
   // getProperty returns null in that case.
   if(properties == null) properties = new Hashtable();
   properties.put(propName,propValue);
}
/*
 * Mouse handling
 */
/**
 * getMouseListener
 */
public
MouseListener getMouseListener() {
   return mouseListener;
}

/**
 * setMouseListener
 */
public
void setMouseListener(MouseListener pMouseListener) {
   // Listeners are removed before the field changes because whether this object registers for
   // mouse events depends on mouseListener; removing afterwards would consult the new value and
   // could leave a stale registration on the input manager.
   uninstallInputEventListeners();
   mouseListener = pMouseListener;
   // The cached answer of requestsMouseEvents must be recomputed before reinstalling, otherwise
   // the registration would follow the previous listener's state.
   resetRequestsMouseEvents();
   installInputEventListeners();
}

/**
 * getDisplayListener
 */
public
DisplayListener getDisplayListener() {
   return displayer;
}

/**
 * setDisplayListener
 */
public
void setDisplayListener(DisplayListener pDisplayer) {
   displayer = pDisplayer;
}

/**
 * setKeyListener
 */
public
void setKeyListener(KeyListener pKeyListener) {
   // Same order as setMouseListener: uninstall while the old keyListener still decides
   // requestsKeyboardEvents, then install under the new one.
   uninstallInputEventListeners();
   keyListener = pKeyListener;
   installInputEventListeners();
}

/**
 * getKeyListener
 */
public
KeyListener getKeyListener() {
   return keyListener;
}

/**
 * Template method used to compute the height of the object.
 *
 * @return int The result of this pass.
 */
protected int computeHeight() {
  return 0;
}

/**
 * Template method used to compute the width of the object.
 *
 * @return int The result of this pass.
 */
protected int computeWidth() {
  return 0;
}

/**
 * Method called to display the object on a device.
 * The display is delegated to the display listener, clipped to the object.
 *
 * @param	outputDevice the outputDevice on which the object is displayed.
 */
public void display(IOutputDevice outputDevice) {
    if (getVisible()) {
        // Without a display listener a visible canvas draws nothing at all.
        if(displayer==null) return;
        // The clip is narrowed to this object for the listener's drawing and restored afterwards,
        // so siblings drawn later on the same device are not clipped to this token.
        Rectangle previousClipRect = outputDevice.getClipRect();
        outputDevice.setClipRect(previousClipRect.intersection(getClipRect()));
        displayer.display(outputDevice);
        outputDevice.setClipRect(previousClipRect);
    }
}

//-------------------------------------------------------------------
//
//      Cleaning Methods
//
//-------------------------------------------------------------------

/**
 * @see CanvasToken
 */
public void releaseResources() {    
    if(displayer!=null)
        displayer.releaseResources();
    
}

/**
 * Template method used to possibly release allocated resource. These
 * resources will be reallocated during next display.
 * If the object should release some resources permanently, it MUST not call super.softReleaseResources()
 * instead it will call directly releaseResources();
 */
public void softReleaseResources() {
    // Releases the displayer entirely; subclasses releasing permanently must call releaseResources
    // instead of this.
    if(displayer!=null)
	displayer.releaseResources();
}

/**
 * Return the x translation required to access the content of
 * the object.
 *
 */
protected int getXContentTranslation() {
  // Subtracting the page position turns a document coordinate into one relative to this object;
  // for example xPage 40 and xDoc 55 give 15.
  return -getXPage();
}

/**
 * Return the y translation required to access the content of
 * the object.
 *
 */
protected int getYContentTranslation() {
  return -getYPage();
}

/**
 * Registers this object on the input manager for the mouse and key
 * events it requests.
 */
public void installInputEventListenersOn(InputEventManager inputMgr) {
    if(requestsMouseEvents())
	inputMgr.addMouseListener(this);
    if(requestsKeyboardEvents())
        inputMgr.addKeyListener(this);
}

/**
 * Template Method called when the object is removed from the display tree.
 */
public void uninstallInputEventListenersFrom(InputEventManager inputMgr) {
    if(requestsMouseEvents())
	inputMgr.removeMouseListener(this);
    if(requestsKeyboardEvents())
        inputMgr.removeKeyListener(this);
}

/**
 * Indicates if the object details the MouseEvent that occur over it.
 * In order to catch mouse events, it will be necessary to either:
 * - define a mouse action <br>
 * - be focusable <br>
 *
 * @return boolean true if the object details mouse event.
 */
protected boolean computeRequestsMouseEvents() {
    // No mouse listener means no mouse registration at all; the mouse callbacks below dereference
    // mouseListener without a check and rely on this.
    if(mouseListener==null)
	return false;
    return super.computeRequestsMouseEvents();
}
/**
 * Indicates if the object details the KeyEvent that occur when the object has the focus.
 *
 * @return boolean true if the object details Key event.
 */
protected boolean requestsKeyboardEvents() {
    // Keyboard events are requested only when a key listener is set and the superclass also
    // agrees.
    if(keyListener==null)
	return false;
    return super.requestsKeyboardEvents();        
}

/**
 * Method called when the object detects a key pressed event.
 *
 * @param	e the detected KeyEvent.
 */
public void keyPressed(KeyEvent e) {    
    if(keyListener!=null)
	keyListener.keyPressed(e);
}

/**
 * Method called when the object detects a key released event.
 *
 * @param	e the detected KeyEvent.
 */
public void keyReleased(KeyEvent e) {
    if(keyListener!=null)
	keyListener.keyReleased(e);
}

/**
 * Method called when the object detects a key typed event.
 *
 * @param	e the detected KeyEvent.
 */
public void keyTyped(KeyEvent e) {
    if(keyListener!=null)
	keyListener.keyTyped(e);    
}

/**
 * Method indicating a mouse pressed event has occured.
 *
 * @param xDoc an x position that is always inside the document. It does not
 *        take into account the view<br>
 * @param yDoc an y position that is always inside the document. It does not
 *        take into account the view<br>
 */
public boolean mousePressed(int xDoc, int yDoc,long when) {
    // Coordinates are converted to the token's own frame before reaching the listener.
    return mouseListener.mousePressed(
				   xDoc + getXContentTranslation(),
				   yDoc + getYContentTranslation(),
                   when
				   );
}
/**
 * Method indicating a mouse released event has occured.
 *
 * @param xDoc an x position that is always inside the document. It does not
 *        take into account the view<br>
 * @param yDoc an y position that is always inside the document. It does not
 *        take into account the view<br>
 */
public boolean mouseReleased(int xDoc, int yDoc,long when) {
    return mouseListener.mouseReleased(
				    xDoc + getXContentTranslation(),
				    yDoc + getYContentTranslation(),
                    when
				    );
}
/**
 * Method indicating a mouse dragged event has occured.
 *
 * @param xDoc an x position that is always inside the document. It does not
 *        take into account the view<br>
 * @param yDoc an y position that is always inside the document. It does not
 *        take into account the view<br>
 */
public boolean mouseDragged(int xDoc, int yDoc,long when) {
    return mouseListener.mouseDragged(
				   xDoc + getXContentTranslation(),
				   yDoc + getYContentTranslation(),
                   when
				   );
}

/**
 * Method indicating a mouse exited event has occured.
 *
 * @param xDoc an x position that is always inside the document. It does not
 *        take into account the view<br>
 * @param yDoc an y position that is always inside the document. It does not
 *        take into account the view<br>
 */
public boolean mouseExited(int xDoc, int yDoc,long when) {
    return mouseListener.mouseExited(
				  xDoc + getXContentTranslation(),
				  yDoc + getYContentTranslation(),
                  when
				  );
}

/**
 * Simple test method.
 */
protected boolean hasToDisplayEditMode() {
  return true;
}

/**
 * Methods for Tests.
 */
public void pressThenReleaseMouse() {
  MouseSimulator.pressThenRelease(getView(),this);
}

public void pressThenReleaseMouse(int x,int y) {
  MouseSimulator.pressThenRelease(getView(),this, x, y);
}

public void pressMouse() {
  MouseSimulator.press(getView(),this);
}

public void pressMouse(int x,int y) {
  MouseSimulator.press(getView(),this, x, y);
}

public void releaseMouse() {
  MouseSimulator.release(getView(),this);
}

public void releaseMouse(int x,int y) {
  MouseSimulator.release(getView(),this, x, y);
}

public void dragMouseTo(int x,int y) {
  MouseSimulator.dragTo(getView(),this, x, y);
}

/**
 * Refresh the given area of the tree.
 * 
 * @param2 rect     The area to refresh.
 */
public void refreshArea(Rectangle rect) {
    refreshArea(rect.x, rect.y, rect.width, rect.height);
}

/** 
 * like refreshArea, but synchronous 
 * @param2 rect     The area to refresh.
 */
public void syncRefreshArea(Rectangle rect) {
    syncRefreshArea(rect.x, rect.y, rect.width, rect.height);
}

/**
 * Refresh the given area of the tree.
 * 
 * @param2 x,y,width,height		the area to refresh.
 */
public void refreshArea(int x, int y, int width, int height) {
    Rectangle       clipRect;
    Rectangle       rect;
    
    clipRect = getClipRect();
    // The rectangle is given relative to this object and is shifted by the clip origin; for
    // example clip at (100,50) and x=10,y=5 gives (110,55), then clipped to the object.
    rect = clipRect.intersection(clipRect.x + x, clipRect.y + y, width, height);
    refresh(rect);
}

/**
 * Refresh the given area of the tree, synchronously.
 * 
 * @param2 x,y,width,height		the area to refresh.
 */
public void syncRefreshArea(int x, int y, int width, int height) {
    Rectangle	    clipRect;
    Rectangle       rect;
    
    clipRect = getClipRect();
    // Same conversion as refreshArea, but the refresh runs synchronously.
    rect = clipRect.intersection(clipRect.x + x, clipRect.y + y, width, height);
    syncRefresh(rect);
}

} // CanvasToken
