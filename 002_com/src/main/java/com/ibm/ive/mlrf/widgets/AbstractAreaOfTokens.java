/*
 * Holds an ordered list of child display objects (tokens) inside a decorated container and passes
 * drawing, mouse-listener setup, state saving, id lookup and serialization on to each token in
 * list order. Adding or removing a token also sets or clears that token's container reference, so
 * the list and those references match only when changes go through addToken, removeToken and
 * removeAllTokens. The area's size runs from its own offset to the far edge of its container.
 */
package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.apis.IUserData;
import com.ibm.ive.mlrf.io.MLRFObjectInputStream;
import com.ibm.ive.mlrf.io.MLRFObjectOutputStream;
import com.ibm.ive.mlrf.io.MlrfSerializable;
import com.ibm.ive.pgl.IOutputDevice;

import java.io.IOException;
import java.util.Vector;

//  Area of token.

public abstract class AbstractAreaOfTokens extends DecoredContainer {
  /**
   * Child objects in insertion order; this order is used for drawing, lookup and serialization
   * alike.
   */
  private Vector tokens;

  //  Constructor  ********************************************************
    
  public AbstractAreaOfTokens () {
    super();
    this.tokens = new Vector();
  }

  //  Public Methods  *****************************************************

  public void addToken (DisplayableObject token) {
    tokens.addElement(token);
    // Points the token back at this area so it can reach its parent.
    token.setContainer(this);
  }

  public void removeToken (DisplayableObject token) {
    // removeElement drops only the first equal entry, and the token's container is cleared even
    // when it was not in the list.
    tokens.removeElement(token);
    token.setContainer(null);
  }

  //  Remove all tokens.
  public void removeAllTokens () {
    int len = tokens.size();
    // Clears each token's container reference before the list is emptied, so no removed token
    // still points at this area.
    for (int i=0; i<len; i++)
      ((DisplayableObject)tokens.elementAt(i)).setContainer(null);
    tokens.removeAllElements();
  }

  public Vector getTokens () {
    // Returns the live list, so changes a caller makes here skip the container bookkeeping of
    // addToken and removeToken.
    return tokens;
  }

  //  DisplayableObject Methods  ******************************************

  protected int computeHeight() {
    int cHeight = getContainer().getHeight();
    // Fills the container's height below this area's offset: with a container 200 high and a y of
    // 30 the result is 170.
    return cHeight-getY(cHeight);
  }

  protected int computeWidth() {
    int cWidth = getContainer().getWidth();
    // Same rule across: a container 300 wide with an x of 50 gives a width of 250.
    return cWidth-getX(cWidth);
  }
  
  protected void displayContent (IOutputDevice outputDevice) {
    Vector list = getTokens();
    int size = list.size();
    // Tokens are drawn in list order, so later tokens are drawn after earlier ones.
    for (int i=0; i<size; i++)
      ((DisplayableObject)list.elementAt(i)).display(outputDevice);
  }

  public void installMouseListenersOn(InputEventListener mouseMgr){
    // When the area itself requests no mouse events, none of its tokens get listeners, whatever
    // they would request.
    if (requestsMouseEvents()){ 
      Vector list = getTokens();
      int size = list.size();
      for (int i=0; i<size; i++)
        ((DisplayableObject)list.elementAt(i)).installMouseListenersOn(mouseMgr);
    } else {
      return;
    }
  }
    
  public void uninstallMouseListenersFrom(InputEventListener mouseMgr){
    if (requestsMouseEvents()){ 
      Vector list = getTokens();
      int size = list.size();
      for (int i=0; i<size; i++)
        ((DisplayableObject)list.elementAt(i)).uninstallMouseListenersFrom(mouseMgr);
    } else {
      return;
    }
  }
  
  public void storeCurrentStateOn(IUserData userData) {
    int len = getTokens().size();
    // Every token saves into the same user data object; the area stores nothing of its own.
    for (int i=0; i<len; i++)
      ((DisplayableObject)getTokens().elementAt(i)).storeCurrentStateOn(userData);
  }

  public void restoreCurrentStateFrom(IUserData userData) {
    int len = getTokens().size();
    for (int i=0; i<len; i++)
      ((DisplayableObject)getTokens().elementAt(i)).restoreCurrentStateFrom(userData);
  }

  public DisplayableObject retrieveObjectFromId(String thisID) {
    //  Check if it is myself.
    DisplayableObject dObject = super.retrieveObjectFromId(thisID);
    if (dObject != null)
      return dObject;

    // Otherwise each token is searched depth-first in list order and the first match wins; null
    // when nothing matches.
    int size = tokens.size();
    for (int i=0; i<size; i++){   
      DisplayableObject token = (DisplayableObject)tokens.elementAt(i);
      if ((dObject = token.retrieveObjectFromId(thisID)) != null)
        return dObject;
    }
    return null;
  }

  protected Vector getChildren() {
    return getTokens();
  }

  public void writeObject(MLRFObjectOutputStream out) throws IOException {
    super.writeObject(out);
    int len = tokens.size();
    // The count goes first so readObject knows how many objects follow.
    out.writeSmallInt(len);
    for (int i = 0; i < len; i++) {
      out.writeObject( (MlrfSerializable) tokens.elementAt(i));
    }
  }

  public void readObject(MLRFObjectInputStream in) throws IOException {
    super.readObject(in);
    int len = in.readSmallInt();
    for (int i = 0; i < len; i++) {
      // Each object read is appended directly to the list, after any tokens already present, and
      // setContainer is not called on it here.
      tokens.addElement(in.readObject());
    }
  }
}
