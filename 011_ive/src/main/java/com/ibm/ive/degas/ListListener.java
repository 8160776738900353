package com.ibm.ive.degas;

import java.util.EventListener;

/**
 * A list listener responds to ListEvents
 */
public interface ListListener extends EventListener {
	
/**
 * Called once for each item chosen, with the chosen item.
 */
public void handleEvent(ListEvent event);
}
