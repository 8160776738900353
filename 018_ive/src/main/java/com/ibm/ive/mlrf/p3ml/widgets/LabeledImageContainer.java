package com.ibm.ive.mlrf.p3ml.widgets;

import com.ibm.ive.mlrf.widgets.IContainer;
import com.ibm.ive.pgl.Color;

/**
 * LabeledImageContainer complies to this interface in order to provide
 * geometry informations on its size.
 *
 */
public interface
   LabeledImageContainer
extends
   IContainer {
//------------------------------------------------------------------------
//
// Methods
//
//------------------------------------------------------------------------
/**
 * Return the background color of the item associated to the LabeledImageContainer.
 * @stdtag   interface-method
 *
 * @return Color
 */

public
Color getItemBgColor() ;
/**
 * Return the foreground color of the item associated to the LabeledImageContainer.
 * @stdtag   interface-method
 *
 * @return Color
 */

public
Color getItemFgColor() ;


/**
 * Shift applied to content when the item is drawn pressed.
 */
public 
int onPressedOffset();

public
int getContentWidth();

public
int getContentHeight();
}
