package com.ibm.ive.mlrf.p3ml.widgets;

import com.ibm.ive.mlrf.widgets.IContainer;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.pgl.IFontMetrics;

public interface
   ILabelDecorated {
//------------------------------------------------------------------------
//
// Methods
//
//------------------------------------------------------------------------

public
int getMaxLabelWidth();

/**
 * Return the width of the element. The element must have been formated.
 *
 * @return int
 */
 
public
int getWidth();

/**
 * Return the height of the element. The element must have been formated.
 *
 * @return int
 */
public
int getHeight();

public
Color getFgColor();

public
Color getBgColor();

/**
 * Shift applied to the label when the owner is drawn pressed.
 */
public 
int onPressedOffset();

public
IContainer getContainer();

public 
IFontMetrics getFont(String fontName);

public
IFontMetrics getDefaultFont();
}
