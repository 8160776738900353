package com.ibm.ive.degas.examples.homeDirector.ui;

/**
 * This interface must be implemented by applications that use the HDPopupEditApp
 */

public interface HDPopupSupport {
/**
 * Called when the popup is popped down to notify the app that
 * editing is finished.
 */
public void endEditing();
}
