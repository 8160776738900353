/*
 * Holds the display settings and thread list for a set of selected events. Construction takes the
 * model's temp directory as the default save path, starts with package names hidden and times in
 * nanoseconds, and wraps each of the model's threads in a DisplayThreadElement whose parent is
 * this element. Changing either toggle through setElementProperty updates the field and then fires
 * a domain event named after that property, which the event viewer listens for to refill its
 * table.
 */
package com.ibm.ive.analyzer.ui.eventdisplay;

import com.ibm.jface.old.DomainEvent;
import com.ibm.jface.old.ElementSetProperty;
import com.ibm.jface.old.NamedElement;
import com.ibm.jface.old.SetPropertyVetoException;

import java.io.File;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class SelectedEventsElement extends NamedElement implements
	ISelectedEventsProperties, Serializable {
		/**
		 * Joined from the thread names; threads "main" and "worker" give "main, worker".
		 */
		private String fName;
		private String fDefaultPath;
		private boolean fShowTimesAsNanoseconds;
		private boolean fShowPackageNames;
		private Vector fDisplayThreads;


/**
 * Constructor for SelectedEventsElement.
 * @param model
 */
public SelectedEventsElement(SelectedEventsModel model) {
	super(P_TYPE_STRING, "SelectedEventsElement"); //$NON-NLS-1$
	fDomain = model;
	fDefaultPath = model.getTempDirectoryPath();
	fName = ""; //$NON-NLS-1$
	fShowPackageNames = false;
	fShowTimesAsNanoseconds = true;
	
	createThreads(model.getDisplayThreads());
}
private void createThreads(Vector threads) {
	fDisplayThreads = new Vector();
	// A null thread list leaves an empty vector and an empty name.
	if (threads == null)
		return;
	for (Enumeration e = threads.elements(); e.hasMoreElements();) {
		DisplayThread thread = (DisplayThread)e.nextElement();
		// The first thread sets the name without a separator; later ones append ", " and their
		// name.
		if (fDisplayThreads.size() == 0)
			fName = thread.getThreadName();
		else
			fName=new StringBuffer(String.valueOf(fName)).append(", ").append(thread.getThreadName()).toString();  //$NON-NLS-2$//$NON-NLS-1$
		fDisplayThreads.addElement(new DisplayThreadElement(thread, this));
	}
}


/**
 * Method getDefaultFileName.
 * @return String
 */
public String getDefaultFileName() {
	// Example: a default path of "dir" gives "dir/events.txt" where the separator is "/".
	return new StringBuffer(String.valueOf(fDefaultPath)).append(File.separator).append("events.txt").toString();  //$NON-NLS-2$//$NON-NLS-1$
}

/**
 * Method getDefaultPath.
 * @return String
 */
public String getDefaultPath() {
	return fDefaultPath;
}

/**
 * Method getElementProperty.
 * @param property
 * @return Object
 */
public Object getElementProperty(String property) {
	// Model properties
	if (ISelectedEventsProperties.P_THREADS.equals(property))
		return new ElementSetProperty(fDisplayThreads);
	// Toggles are returned boxed as Boolean, the thread list is wrapped in an ElementSetProperty,
	// and any other key falls through to NamedElement.
	if (ISelectedEventsProperties.P_SHOW_PACKAGE_NAMES.equals(property))
		return new Boolean(this.getShowPackageNames());
	if (ISelectedEventsProperties.P_SHOW_NANOSECONDS.equals(property))
		return new Boolean(getShowTimesAsNanoseconds());

	// Pass to superclass
	return super.getElementProperty(property);
}

/**
 * Method getShowPackageNames.
 * @return boolean
 */
public boolean getShowPackageNames() {
	return fShowPackageNames;
}

/**
 * Method getShowTimesAsNanoseconds.
 * @return boolean
 */
public boolean getShowTimesAsNanoseconds() {
	return fShowTimesAsNanoseconds;
}

/**
 * Returns the threads.
 * @return Vector
 */
public Vector getThreads() {
	return fDisplayThreads;
}

/**
 * Method setElementProperty.
 * @param property
 * @param value
 * @throw SetPropertyVetoException
 */
public void setElementProperty(String property, Object value)
	throws SetPropertyVetoException {

	// Model properties
	if (ISelectedEventsProperties.P_SHOW_PACKAGE_NAMES.equals(property)) {
		// The value must be a Boolean, or the cast throws before any event fires; the field is set
		// first so listeners reading the element see the new value.
		setShowPackageNames(((Boolean)value).booleanValue());
		getDomain().fireDomainChanged(new DomainEvent(4, this, ISelectedEventsProperties.P_SHOW_PACKAGE_NAMES));
		return;
	}
	if (ISelectedEventsProperties.P_SHOW_NANOSECONDS.equals(property)) {
		setShowTimesAsNanoseconds(((Boolean)value).booleanValue());
		getDomain().fireDomainChanged(new DomainEvent(4, this, ISelectedEventsProperties.P_SHOW_NANOSECONDS));
		return;
	}

	// Pass to superclass
	super.setElementProperty(property, value);
}

/**
 * Method setShowPackageNames.
 * @param showPackageNames
 */
public void setShowPackageNames(boolean showPackageNames) {
	// The setters alone fire no domain event; only setElementProperty notifies listeners.
	fShowPackageNames = showPackageNames;
}

/**
 * Method setShowTimesAsNanoseconds.
 * @param showTimesAsNanoseconds
 */
public void setShowTimesAsNanoseconds(boolean showTimesAsNanoseconds) {
	fShowTimesAsNanoseconds = showTimesAsNanoseconds;
}

}
