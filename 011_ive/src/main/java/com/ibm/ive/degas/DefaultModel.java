package com.ibm.ive.degas;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The default implementation for a Model. Listeners are
 * notified whenever the value is set.
 *
 * @see Model#setValue
 * @see #broadcastChange
 */
public class DefaultModel 
	implements Model
{
private Object value;
/**
 * The listeners notified when the value changes.
 */
Vector dependents = new Vector();

/**
 * Default constructor. The value is initially null.
 */
public DefaultModel() {}
/** 
 * Construct a Model with a specified value
 *
 * @param obj The value to have the model take
 */
public DefaultModel(Object obj) {
	value = obj;
}
/**
 * Add dependent to list of listeners dependent upon this model.
 *
 */
public void addListener(ModelListener listener) {
	// Duplicates are allowed, so a listener added twice gets modelChanged twice per change.
	dependents.addElement(listener);
}
/**
 * Invoke modelChanged() on all dependants.
 *
 * @see ModelListener#modelChanged
 */
private void broadcastChange() {
	Enumeration e = dependents.elements();
	while (e.hasMoreElements()) {
		((ModelListener)e.nextElement()).modelChanged();
	}
}
/**
 * Return the object that is the value of the model.  
 *
 * @return the object that is the value of the model.
 * @see #setValue
 */
public Object getValue() {
	return value;
}
/**
 * Remove the specified dependent.
 *
 * The model can be the point of reference for many dependents.
 * This enables a dependent to be removed from the list of
 * listeners being sent change notifications.
 *
 * @see Model#addListener
 */
public void removeListener(ModelListener listener) {
	dependents.removeElement(listener);
}
/**
 * Set the value of the model.  Broadcast
 * to dependants who then potentially changes.
 *
 * @param obj the object that is to be taken on by the model.
 */
public void setValue(Object obj) {
	value = obj;
	// Listeners are notified on every set, even when the new value equals the old one.
	broadcastChange();
}
/**
 * Answer the <code>String</code> representation
 * of the receiver's value, or an empty string if
 * the value is null.
 *
 * @return the string representation of the value
 */
public String toString() {
	// A null value gives an empty label text instead of "null".
	if (getValue() == null) return "";
	else return getValue().toString();
}
}
