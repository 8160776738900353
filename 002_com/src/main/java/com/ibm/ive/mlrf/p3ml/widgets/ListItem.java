/*
 * A button token used as one entry of a ListToken, which it reaches three container levels up. It
 * chooses which state token to draw from its pressed, intermediate and on/off flags, and reports
 * each selection change to the list. Item colors fall back to the list, and a dimension left at -1
 * by the button's own computation is taken from the list's common item.
 */
package com.ibm.ive.mlrf.p3ml.widgets;

import com.ibm.ive.mlrf.p3ml.apis.IListItem;
import com.ibm.ive.pgl.Color;

/** 
 * An item of a ListToken.
 */

public class ListItem extends ButtonToken implements IListItem {
    /**
     * Transient flag set through setIntermediate; it counts like a mouse press when choosing the
     * drawn state.
     */
    private transient boolean intermediate = false;

// *****************************************************************
//                 constructors
// *****************************************************************

    public ListItem()
    {
    }

// *****************************************************************
//                 methods
// *****************************************************************

    protected ListToken getListToken(){
        // Relies on an item, container, container, ListToken nesting; any other nesting makes this
        // cast throw ClassCastException.
        return (ListToken)getContainer().getContainer().getContainer();
    }

    protected LabeledImageToken getButtonState() {
        // Pressed or intermediate shows the intermediate look if it has one; otherwise on shows ON
        // and off shows OFF.
        if (getMousePressed() || intermediate) {
            // without its own look, the intermediate state shows the opposite state
            if (getIntermediateState().getBitmap() == null &&
                getIntermediateState().getLocalBgColor() == null) {
                
                if (getState()) {
                    return getOFFState();
                } else
                    return getONState();
            } else
                return getIntermediateState();
        } else {
            if (getState()) {
                return getONState();
            } else
                return getOFFState();
        }
    }

    protected void setIntermediate(boolean val) {
        intermediate  = val;
    }

    protected boolean getIntermediate() {
        return intermediate;
    }

    public void setState(boolean newState) {
        // Only real changes pass, so the list never gets a repeated add or remove for an unchanged
        // state.
        if (getState() != newState) {
            super.setState(newState);
            ListToken l = getListToken();
            if (l != null) {
                if (newState) {
                    l.addToSelectedItems(this);
                } else
                    l.removeFromSelectedItems(this);
            }
        }            
    }       

    public com.ibm.ive.pgl.Color getItemBgColor() {
        if (getLocalBgColor() != null) {
            return getLocalBgColor();
        } else {
            ListToken l = getListToken();
            // No null check here, unlike setState, so the item must be inside a list whenever
            // colors are asked for.
            return l.getItemBgColor();
        }
    }

    public com.ibm.ive.pgl.Color getItemFgColor() {
        if (getLocalFgColor() != null) {
            return getLocalFgColor();
        } else {
            ListToken l = getListToken();
            return l.getItemFgColor();
        }
    }

    protected int computeHeight() {
        int h = super.computeHeight();
        // -1 from the button means no size of its own; the list's common item supplies it.
        if (h == -1) {
            h = getListToken().getCommonItem().getHeight();
        }
        return h;
    }

    protected int computeWidth() {
        int w = super.computeWidth();
        if (w == -1) {
            w = getListToken().getCommonItem().getWidth();
        }
        return w;
    }

}
