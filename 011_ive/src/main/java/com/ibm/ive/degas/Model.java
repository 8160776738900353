package com.ibm.ive.degas;

/**
 *
 * Models manage a view model state.
 */
 public interface Model {
/**
 * Add a listener a model change.
 */
public void addListener(ModelListener l);
/**
 * Answers the model's current value.
 */
public Object getValue();
/**
 * Remove a listener a model change.
 */
public void removeListener(ModelListener l);
/**
 * Set the model's value.
 */
public void setValue(Object value);
}
