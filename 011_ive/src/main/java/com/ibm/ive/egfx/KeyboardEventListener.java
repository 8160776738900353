package com.ibm.ive.egfx;

import java.util.EventListener;

/**
 * Classes which implement KeyboardEventListener will receive methods
 * when keyboard keys are read from the underlying windowing system.
 * 
 */
public interface KeyboardEventListener extends EventListener {
    /**
     * Receive a method when users complete the keyboard entry of a keystroke.  The
     * attributes associated with this keyboard event indicate key state and value.
     *
     * @param event The key entered at the keyboard.
     */
    public void keyboardEvent(KeyboardEvent event);
}
