package com.ibm.ive.egfx;

/**
 * Describe a listener for a Message event.
 */
public interface WindowMessageListener {
/**
 * Handle the event.
 * 
 * @param e com.ibm.ive.egfx.WindowMessage The event.
 */
public void windowMessage(WindowMessage e);
}
