/*
 * A focus manager that moves focus backward or forward, with a boolean result, and sets focus on
 * given key listeners.
 */
package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.pgl.event.KeyListener;

public interface IFocusManager {
    public boolean previousFocus();
    public boolean nextFocus();
    public void setFocusOn(KeyListener keyListener);
    public void initializeFocus();
    public boolean addKeyListenerOn(KeyListener keyListener);
    public void removeKeyListener(KeyListener keyListener);
}
