package com.ibm.ive.egfx;

/**
 * Describe a listener for a window event.  These are used for window closing notifications.
 */
public interface WindowEventListener {
/**
 * Handle the event.
 * 
 * @param e com.ibm.ive.egfx.WindowEvent The event.
 */
public void windowEvent(WindowEvent e);
}
