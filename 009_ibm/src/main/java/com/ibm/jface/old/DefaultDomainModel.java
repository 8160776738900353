package com.ibm.jface.old;

import java.util.Enumeration;
import java.util.Vector;

/**
 * An abstract implementation of IDomainModel.
 */

public abstract class DefaultDomainModel
	implements IDomainModel {

	/**
	 * Created on the first add; stays null until then.
	 */
	protected Vector fDomainChangedListeners;

	static final boolean  DEBUG=false;

public DefaultDomainModel() {
	super();
}
/**
 * The name is ignored.
 */
public DefaultDomainModel(String s) {
	super();
}
/**
 * Adds the specified listener to this domain model.
 */
public void addDomainListener(IDomainListener listener) {
	if (fDomainChangedListeners==null) {
		fDomainChangedListeners= new Vector();	
	}
	// Duplicate listeners are skipped, so each one is notified only once per event.
	if (!fDomainChangedListeners.contains(listener))
		fDomainChangedListeners.addElement(listener);

}
/**
 * Returns all of the listeners registered on this domain model,
 * <code>null</code> if none are registered.
 */
public Enumeration domainListeners() {
	if (fDomainChangedListeners!=null)
		return fDomainChangedListeners.elements();
	else
		return null;
}
/**
 * Fires information about the changes to this domain model
 * to all registered listeners.
 */
public void fireDomainChanged(DomainEvent e) {
	// A null event is dropped without notifying anyone.
	if (e!=null) {
		if (fDomainChangedListeners!=null) {
			Enumeration e2= fDomainChangedListeners.elements();
			while (e2.hasMoreElements()) {
				IDomainListener dl= (IDomainListener)e2.nextElement();
				dl.domainChanged(e);
			}
		}
	}
}
public abstract IElement getRootElement();
/**
 * Notifies if the specified listener is registered with this domain model.
 */
public boolean hasDomainListener(IDomainListener listener) {
	if (fDomainChangedListeners!=null && listener!=null)
		return fDomainChangedListeners.contains(listener);
	else
		return false;
}
/**
 * Removes the specified listener from this domain model.
 */
public void removeDomainListener(IDomainListener listener) {
	if (fDomainChangedListeners!=null) {
		// Removing a listener that is not registered does nothing.
		if (fDomainChangedListeners.removeElement(listener)) {
		}
	}
}
}
