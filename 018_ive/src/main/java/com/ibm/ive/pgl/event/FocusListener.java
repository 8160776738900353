package com.ibm.ive.pgl.event;

import com.ibm.ive.pgl.KeyEvent;

/**
 * @ice.doc
 * FocusListener for the different focus events that can occur on a component.
 * @ice.internal
 */
public interface FocusListener {

    /**
     * Only the accessor pair hasFocus and setHasFocus carries the focus state; implementations
     * must keep them consistent.
     */
    public void gainFocus();


    public boolean hasFocus();


    public void setHasFocus(boolean hasFocus);


    public void displayFocus();


    public void keyPressedOnFocus(KeyEvent keyEvent);


    public void keyReleasedOnFocus(KeyEvent keyEvent);


    public void keyTypedOnFocus(KeyEvent keyEvent);


    /**
     * Answer false to be skipped when focus is being assigned.
     */
    public boolean wantsFocus();


}
