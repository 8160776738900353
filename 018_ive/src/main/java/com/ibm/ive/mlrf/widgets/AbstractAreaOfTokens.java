package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.apis.IUserData;
import com.ibm.ive.pgl.IOutputDevice;

import java.util.Vector;

/**
 * A container whose children are held in a list of tokens.
 */

public abstract class AbstractAreaOfTokens extends DecoredContainer {

  /**
   * The container tokens
   */
  private Vector tokens;

  /**
   * Constructor of an AbstractAreaOfTokens.
   */
  public AbstractAreaOfTokens() {
    // Token order is display order and search order.
    tokens = new Vector();
  }

  /**
   * Add a DisplayableObject in tokens.
   * 
   * @param token
   *          the DisplayableObject
   */
  public void addToken(DisplayableObject token) {
    tokens.addElement(token);
    // The token's container is set so that it can size itself against this area.
    token.setContainer(this);
  }

  /**
   * Remove the DisplayableObject of tokens.
   * 
   * @param token
   *          the DisplayableObject to remove.
   */
  public void removeToken(DisplayableObject token) {
    tokens.removeElement(token);
    token.setContainer(null);
  }

  /**
   * Empty tokens.
   */
  public void removeAllTokens() {
    int len = tokens.size();
    // Containers are detached before the list is cleared, so no token keeps a link back to this
    // area.
    for (int i = 0; i < len; ++i)
      ((DisplayableObject) tokens.elementAt(i)).setContainer(null);
    tokens.removeAllElements();
  }

  /**
   * @return The Vector of DisplayableObject.
   */
  public Vector getTokens() {
    // The live Vector is returned, not a copy; changes to it bypass setContainer.
    return tokens;
  }

  /**
   * @see DisplayableObject#computeHeight
   */
  protected int computeHeight() {
    int cHeight = getContainer().getHeight();
    // Fills the rest of the container below this area's own offset.
    return cHeight - getY(cHeight);
  }

  /**
   * @see DisplayableObject#computeWidth
   */
  protected int computeWidth() {
    int cWidth = getContainer().getWidth();
    return cWidth - getX(cWidth);
  }

  /**
   * @see DisplayableObject#displayContent
   */
  protected void displayContent(IOutputDevice outputDevice) {
    Vector list = getTokens();
    for (int i = 0, size = list.size(); i < size; ++i)
      ((DisplayableObject) list.elementAt(i)).display(outputDevice);
  }

  /**
   * @see DisplayableObject#storeCurrentStateOn
   */
  public void storeCurrentStateOn(IUserData userData) {
    for (int i = 0, len = getTokens().size(); i < len; ++i)
      ((DisplayableObject) getTokens().elementAt(i)).storeCurrentStateOn(userData);
  }

  /**
   * @see DisplayableObject#restoreCurrentStateFrom
   */
  public void restoreCurrentStateFrom(IUserData userData) {
    for (int i = 0, len = getTokens().size(); i < len; ++i)
      ((DisplayableObject) getTokens().elementAt(i)).restoreCurrentStateFrom(userData);
  }

  /**
   * @see DisplayableObject#retrieveObjectFromId
   */
  public DisplayableObject retrieveObjectFromId(String thisID) {
    DisplayableObject dObject = super.retrieveObjectFromId(thisID);
    // Matches on this area itself take priority over its tokens, which are then searched
    // depth-first in order.
    if (dObject != null) return dObject;
    for (int i = 0, size = tokens.size(); i < size; ++i) {
      DisplayableObject token = (DisplayableObject) tokens.elementAt(i);
      if ((dObject = token.retrieveObjectFromId(thisID)) != null) return dObject;
    }
    return null;
  }
  
  protected Vector getChildren() {
    return this.getTokens();
  }
}
