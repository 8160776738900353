/*
 * Shows only one child token at a time, the card whose ID equals currentStateID. The ID is stored
 * as a string and resolved lazily to a child by scanning the tokens in order. Switching cards
 * removes the input listeners, swaps the card and reinstalls them. Display, displayed children,
 * isShowing and canShow all see only the current card. nextCard and previousCard step through the
 * children by index and wrap around at the ends.
 */
package com.ibm.ive.mlrf.p3ml.widgets;

import com.ibm.ive.mlrf.p3ml.apis.IDeckElement;
import com.ibm.ive.mlrf.widgets.AbstractAreaOfTokens;
import com.ibm.ive.mlrf.widgets.DisplayableObject;
import com.ibm.ive.mlrf.widgets.InputEventManager;
import com.ibm.ive.pgl.IOutputDevice;

import java.util.Vector;

public class 
   DeckOfCardsToken
extends
   AbstractAreaOfTokens
implements
   IDeckElement {

private String currentStateID;
/**
 * The card currently shown, resolved from currentStateID.
 */
private transient DisplayableObject currentState;

public void setState( String pStateID) {
    // Listeners are removed while the old card is still current and added once the new one is set,
    // so each manager call reaches the right card.
    uninstallInputEventListeners();
    currentStateID = pStateID;
    setCurrentState(getStateNamed(pStateID));
    installInputEventListeners();
}

/**
 * Use only for state synchronisation at read time.
 */
public void _setStateID( String pStateID) {
    // Leaves currentState and the listeners untouched; this ID is resolved only while currentState
    // is null.
    currentStateID = pStateID;
}

protected void displayContent(IOutputDevice outputDevice) {
    if( getCurrentState() != null)
	currentState.display(outputDevice);
}

protected DisplayableObject getCurrentState() {
    if( currentState != null) return currentState;
    // If no child matches, currentState stays null and the lookup is retried on every call.
    setCurrentState(getStateNamed(currentStateID));
    return currentState;
}

public String getState() {
    return currentStateID;
}

/**
 * Update the current state and install the listeners.
 */
protected void setCurrentState( DisplayableObject pState) {
    // Returning early on the same card keeps its listeners from being removed and added again.
    if(currentState == pState) return;
    if(currentState != null) {
	currentState.uninstallInputEventListeners();
    }
    currentState = pState;
    resetRequestsMouseEvents();
    if(currentState != null) {
	currentState.installInputEventListeners();
    }
}

public void addToken(DisplayableObject pToken) {
    super.addToken(pToken);
    // Binds a card added after its ID was set, without installing its listeners.
    if((currentStateID!=null)&&(currentStateID.equals(pToken.getID()))) 
	currentState=pToken;
}

protected DisplayableObject getStateNamed(String stateID) {
    if(stateID == null) return null;  
    Vector tokens = getTokens();
    int len   = tokens.size();
    for(int i = 0 ; i < len ; i++) {
	DisplayableObject token =(DisplayableObject) tokens.elementAt(i);
	// With duplicate IDs, the first child in order wins.
	if(stateID.equals(token.getID()))
	    return token;
    } 
    return null;
}

public void installInputEventListenersOn(InputEventManager mouseMgr) {
    if(requestsMouseEvents()) {
	if(getCurrentState() != null)
		currentState.installInputEventListenersOn(mouseMgr);
    }
}

public void uninstallInputEventListenersFrom(InputEventManager mouseMgr) {
    if(requestsMouseEvents()) {
	if(getCurrentState() != null)
	    currentState.uninstallInputEventListenersFrom(mouseMgr);
    }
}
/**
 * Always Returns false for an object which is not the current state.  
 */
public boolean isShowing( DisplayableObject object) {
    if(currentState != object) return false;
    return super.isShowing(object);
}
/**
 * Always Returns false for an object which is not the current state.  
 */
public boolean canShow( DisplayableObject object) {
    if(currentState != object) return false;
    return super.canShow(object);
}  
/**
 * For Automation purpose.
 */
public void nextCard() {
    DisplayableObject state = getCurrentState();
    if(state == null) {
	setState(0);
    }
    else {
	int index = getTokens().indexOf(state) + 1;
	// Wraps around: with 3 cards and the current one at index 2, index becomes 3, which equals the
	// size, so card 0 is shown.
	if(index == getTokens().size())
	    setState(0);
	else
	    setState(index);
    }
}

/**
 * For Automation purpose.
 */
public void previousCard() {
    DisplayableObject state = getCurrentState();
    if(state == null) {
	setState(getTokens().size() - 1);
    }
    else {
	int index = getTokens().indexOf(state) - 1;
	// From index 0 this gives -1, so the last card is shown. An empty deck asks for index -1,
	// which setState(int) ignores.
	if(index == -1)
	    setState(getTokens().size() - 1);
	else
	    setState(index);
    }
}

protected void setState(int index) {
  try {
      // An out-of-range index, such as one for an empty deck, throws here and is caught, leaving
      // the ID and the card unchanged.
      DisplayableObject nextState =(DisplayableObject) getTokens().elementAt(index);
      currentStateID = nextState.getID();
      setCurrentState(nextState);
  } catch(ArrayIndexOutOfBoundsException e){};// The index is incorrect, do nothing.
}

protected Vector getDisplayedChildren() {
    if( getCurrentState() == null) {
	// Returns null rather than an empty Vector when there is no card to show.
	return null;
    }
    else {
	Vector res = new Vector(0);
	res.addElement(getCurrentState());
	return res;
    }
}

/**
 * Simple test method.
 */
protected boolean hasToDisplayEditMode() {
  // Edit mode is shown only when there is no visible border, that is, a zero width or no colour.
  if((getBorder() != 0)&&(getBorderColor() != null))
      return false;
  else
      return true;
}
    
}
