package com.ibm.ive.mlrf.p3ml.widgets;

import com.ibm.ive.mlrf.widgets.IContainer;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.pgl.IOutputDevice;

public class ButtonState extends LabeledImageToken {

/**
 * The state is bound to its owning button at creation, and the size and colour lookups below cast
 * that container back to LabeledImageContainer.
 */
public ButtonState(LabeledImageContainer button) {
    super();
    setContainer(button);
}

/**
 * This method is suppose to give the height of the icon only, not including the label.
 */
public int computeHeight() {
	// The owner's content height is returned, so the state takes the button's size rather than its
	// own.
	return ((LabeledImageContainer)getContainer()).getContentHeight();
}
/**
 * This method is suppose to give the width of the icon only, not including the label.
 */
public int computeWidth() {
	return ((LabeledImageContainer)getContainer()).getContentWidth();
}
/** 
 * Returns the real height of the button state including the label. 
 */
public int getRealHeight() {
    // The state's own size, label included, is computed by the parent class and used by the button
    // to size itself.
    return super.computeHeight();
}
/** 
 * Returns the real width of the button state including the label. 
 */
public int getRealWidth() {
    return super.computeWidth();
}
/**
 * A button state never displays its edit mode
 */
protected boolean hasToDisplayEditMode() {
	return false;
}

// bg & fg colors management
public Color getBgColor() {
    // Without a local colour the owner's item colour is used, which does not fall back to this
    // state, so no loop can occur.
    if (getLocalBgColor()!=null) return getLocalBgColor();
    // call top button implementation not to generate circular calls
    return ((LabeledImageContainer)getContainer()).getItemBgColor();
}
public Color getFgColor() {
    if (getLocalFgColor()!=null) return getLocalFgColor();
    // call top button implementation not to generate circular calls
    return ((LabeledImageContainer)getContainer()).getItemFgColor();
}
/**
 * Fills the background color, if any, before displaying the state.
 */
public void display(IOutputDevice outputDevice, int xp, int yp) {
    if (getBgColor()!=null) {
        // The saved background colour is restored after the fill.
        int oldBGColor=outputDevice.getBackgroungColor();
        outputDevice.setBackgroundColor(getBgColor());
        outputDevice.fillRect(xp,yp, getWidth(), getHeight());
        outputDevice.setBackgroundColor(oldBGColor);
    }
    super.display(outputDevice, xp, yp);
}
}
