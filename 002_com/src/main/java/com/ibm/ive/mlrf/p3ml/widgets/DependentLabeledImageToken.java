/*
 * Makes a labeled image token take its layout size from the LabeledImageContainer it is built
 * with, while getRealWidth and getRealHeight still give the size measured from its own bitmap or
 * label. Colors set on the token itself win, and otherwise the container's item colors apply.
 * display fills the token's full area with the resolved background before the inherited drawing
 * runs, so a token without a background of its own still shows the container's item background.
 */
package com.ibm.ive.mlrf.p3ml.widgets;

import com.ibm.ive.mlrf.widgets.IContainer;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.pgl.IOutputDevice;

/** 
 * A labeled image token whose size and item colors come from its
 * LabeledImageContainer.
 */

public class DependentLabeledImageToken extends LabeledImageToken
{   

// *****************************************************************
//                 constructors
// *****************************************************************

    public DependentLabeledImageToken(LabeledImageContainer container)
    {
        // The container must be a LabeledImageContainer, because every size and color method below
        // casts getContainer() to it.
        this.setContainer(container);
    }
    
// *****************************************************************
//                 methods
// *****************************************************************
    public int computeHeight() {
        return ((LabeledImageContainer)getContainer()).getContentHeight();
    }

    public int computeWidth() {
        return ((LabeledImageContainer)getContainer()).getContentWidth();
    }

    /**
     * Goes around the container-driven computeHeight override to return the height measured from
     * the bitmap or the label font.
     */
    public int getRealHeight()
    {
        return super.computeHeight();
    }

    public int getRealWidth()
    {
        return super.computeWidth();
    }

    protected boolean hasToDisplayEditMode() {
        return false;
    }

    public com.ibm.ive.pgl.Color getBgColor() {
        if (getLocalBgColor() != null) {
            return getLocalBgColor();
        } else
            return ((LabeledImageContainer)getContainer()).getItemBgColor();
    }

    public com.ibm.ive.pgl.Color getFgColor() {
        if (getLocalFgColor() != null) {
            return getLocalFgColor();
        } else
            return((LabeledImageContainer)getContainer()).getItemFgColor();
    }

    public void display(IOutputDevice outputDevice, int xp, int yp) {
        if (getBgColor() != null) {
            // The inherited display only clears when a local background is set, so this clear is
            // what paints an inherited item background; it covers getWidth by getHeight from the
            // given point.
            outputDevice.clearRect(xp,yp, getWidth(), getHeight(),
                                   getBgColor().getRGB());
        }
        super.display(outputDevice, xp, yp);
    }

}
