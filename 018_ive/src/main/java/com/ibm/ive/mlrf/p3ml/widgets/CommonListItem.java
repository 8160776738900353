package com.ibm.ive.mlrf.p3ml.widgets;

import com.ibm.ive.mlrf.p3ml.apis.IListItem;
import com.ibm.ive.mlrf.widgets.InputEventManager;
import com.ibm.ive.pgl.Color;

/**
 * CommonListItem is used as an internal abstraction of P3ML list item. In particular,
 * this class defines the same properties as ButtonToken.
 *
 */
public class 
   CommonListItem
extends
   ButtonToken
implements
   IListItem {
//------------------------------------------------------------------------
//
// Instance Methods: Attribute access
//
//------------------------------------------------------------------------

/**
 * setState is overloaded to skip modification if needed.
 * @stdtag   overriding-abstract-methods
 */
public
void setState(boolean pState) {
   // Skips the superclass call when the state is unchanged, so no redundant update follows.
   if(getState() == pState) return;
      super.setState(pState);
}


/**
 * @stdtag   interface-method
 * Method from IListItem.
 */
public
Color getItemBgColor() {
    // A local colour overrides the list's; otherwise the container must be a ListToken, or the
    // cast in getListToken fails.
    if(getLocalBgColor()!= null) return getLocalBgColor();
  	ListToken list = getListToken();
  	return list.getItemBgColor();

}

/**
 * @stdtag   interface-method
 * Method from IListItem.
 */
public
Color getItemFgColor() {
    if(getLocalFgColor()!= null) return getLocalFgColor();
  	ListToken list = getListToken();
  	return list.getItemFgColor();
}
/**
 * Returns the parent ListToken
 */
protected ListToken getListToken() {
	// Assumes every item's container is a ListToken.
	return (ListToken)getContainer();
} 

/**
 * Does nothing: a list item installs no input listeners of its own.
 */
public void installInputEventListenersOn(InputEventManager inputMgr) {
}

/**
 * Does nothing: a list item installs no input listeners of its own.
 */
public void uninstallInputEventListenersFrom(InputEventManager inputMgr) {
}
} // CommonListItem
