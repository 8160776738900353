package com.ibm.ive.degas;

import java.util.EventListener;

/**
 * A KeypadListener is a listener that handles KeypadEvents.
 * KeypadEvents are generated for keys pressed on a particular
 * keypad view
 *
 * @see KeypadEvent
 * @see KeypadController
 */
public interface KeypadListener extends EventListener {

/**
 * Handle a KeypadEvent
 *
 * @return true if the KeypadListener was able to handle
 *  the event, false if not
 *
 * @see KeypadEvent
 */
public boolean handleEvent(KeypadEvent event);
}
