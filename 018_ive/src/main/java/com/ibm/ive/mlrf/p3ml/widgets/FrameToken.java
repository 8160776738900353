package com.ibm.ive.mlrf.p3ml.widgets;

import com.ibm.ive.mlrf.DocumentListener;
import com.ibm.ive.mlrf.p3ml.apis.IFrameElement;
import com.ibm.ive.mlrf.widgets.DisplayableFile;
import com.ibm.ive.mlrf.widgets.InputEventManager;
import com.ibm.ive.mlrf.widgets.RenderingArea;
import com.ibm.ive.pgl.KeyListener;
import com.ibm.ive.pgl.event.FocusListener;

/**
 * Class for Frame token.  A Frame contains a RenderingArea. The user function of 
 * a Frame is to give the rendering focus to the declared RenderingArea.
 *
 */
public class 
   FrameToken
extends
   RenderingArea
implements
   IFrameElement, KeyListener, FocusListener {
//-----------------------------------------------------------------------
//
// Constructor
//
//-----------------------------------------------------------------------

/**
 * Constructor for FrameToken.
 */
public
FrameToken()  {
  super();
  // All frames use the P3ML name space.
  setNameSpace("P3ML");
}

//-----------------------------------------------------------------------
//
// public methods
//
//-----------------------------------------------------------------------
protected 
void resetWidth(int width) {
   super.resetWidth(width);
   // Keeps the contained file's default size in step with the area size.
   if(getDFile() != null)
       getDFile().setDefaultWidth(getAreaWidth());
}

protected 
void resetHeight(int height) {
   super.resetHeight(height);
   if(getDFile() != null)
       getDFile().setDefaultHeight(getAreaHeight());
}

/**
 * Simple test method.
 */
protected boolean hasToDisplayEditMode() {
  if((getBorder() != 0)&&(getBorderColor() != null))
      return false;
  else
      return true;
}

/**
 * If the area does not have its own DocumentListener then the default one is computed.
 */
public DocumentListener getDocumentListener() {
    if(this.getDefaultDocumentListener()!= null) return getDefaultDocumentListener();
	return super.getDocumentListener();
}

public void installInputEventListenersOn(InputEventManager inputMgr) {
    if(requestsMouseEvents())
	inputMgr.addMouseListener(this);
    if(requestsKeyboardEvents()) {
	inputMgr.addKeyListener(this);
    }
}

public void uninstallInputEventListenersFrom(InputEventManager inputMgr) {
    if(requestsMouseEvents())
	inputMgr.removeMouseListener(this);
    if(requestsKeyboardEvents()) {
	inputMgr.removeKeyListener(this);
    }
}

/**
 * Override to reset available FocusListeners according to respective orders
 * of the parent / child list.
 * Use it when rendering may have been set after installation.
 */
protected void setRendering(DisplayableFile pRendering) {
    super.setRendering(pRendering);
    // The frame's focusability depends on the rendering, so the available focus listeners are
    // rebuilt.
    getInputEventManager().resetAvailableFocusListeners();
}

/**
 * Requests the focus for this frame from its input manager, unless it already has it. 
 */
public void gainFocus() {
  if(hasFocus()) 
      return; 
  getInputEventManager().setFocusOn(this);  
} 

/**
 * The frame itself displays no focus. 
 */
public void displayFocus() {
    ;
} 

/**
 * Method called when the object gains or loses focus.
 *
 * @param	pHasFocus true if the object has the focus.
 */
public void setHasFocus(boolean pHasFocus) {
    // Without this check, focus changes would be forwarded twice to the inner file's manager.
    if(hasFocus() == pHasFocus) return;
    super.setHasFocus(pHasFocus);
    DisplayableFile dFile = getDFile();
    if(dFile != null) {
	InputEventManager localInputMgr = getInputEventManager();
	InputEventManager dFileInputMgr = dFile.getInputEventManager();
	// The inner manager takes the traversal direction first, so gaining focus starts at the right
	// end of its list.
	dFileInputMgr.setBackward(localInputMgr.getBackward());
	if(pHasFocus)
	    dFileInputMgr.gainFocus();
	else 
	    dFileInputMgr.loseFocus();
    }
}

// DisplayableObject reimplementation

/**
 * setDisabled(boolean) is overloaded in order to block or redirect the FocusListeners
 * availability.
 */
public void setDisabled(boolean pDisabled) {
    if(getDisabled() == pDisabled) return;
    super.setDisabled(pDisabled);
    // A disabled frame must drop out of focus traversal, so the focus listeners are rebuilt.
    getInputEventManager().resetAvailableFocusListeners();
}

/**
 * Tell the parent if it can give focus to its child.
 */
public boolean wantsFocus() {
     DisplayableFile dFile = getDFile();
     // Focus is given only when an enabled file exists whose own manager wants focus.
     if( dFile == null || getDisabled() ) return false;
     if(dFile.getInputEventManager().wantsFocus() )
     return true;
	return false;
}
}
