package com.ibm.ive.degas;

import java.util.EventListener;

/**
 * Receives menu selection events.
 */
public interface MenuListener extends EventListener {

/**
 * Handle an event generated from a controller
 * @return false if other listeners should not handle this event
 */
public boolean handleEvent(MenuEvent object);
}
