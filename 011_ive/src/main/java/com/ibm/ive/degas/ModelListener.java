package com.ibm.ive.degas;

/**
 *
 * ModelListeners listen to model state change events.
 */
 public interface ModelListener {
/**
 * The model changed it's state, 
 */
public void modelChanged();
}
