package com.ibm.ive.degas;

import com.ibm.ive.degas.appmgr.ApplicationManager;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The base implementation of Application.  An implementation of Application 
 * must be able to create a view.  By default its createView method creates
 * an instance of ApplicationView.  
 *
 * @see Application
 */
public abstract class DefaultApplication 
	implements Application
{
protected ApplicationView view;
private java.util.Vector listeners;
/**
 * Create the view lazily before the application is activated.
 */
public void aboutToActivate() {
	// Lazy: the view is built once and reused on later activations until destroyView clears it.
	if (view == null) createView();
}
public void aboutToDeactivate() {}
/**
 * The app has been moved to the foreground; notify the listeners.
 */
public void activate() {
	// No listener was ever added, so there is nothing to notify.
	if (listeners != null) {
		Enumeration e = listeners.elements();
		while (e.hasMoreElements()) {
			((ApplicationListener)e.nextElement()).activate();
		}
	}
}
/**
 * Add the specified listener to the list of objects listening to
 * this app.
 *
 * @param l the listener
 */
public void addListener(ApplicationListener l) {
	//
	// Lazy creation
	//
	if (listeners == null) {
	 	// The Vector is only allocated once the first listener arrives; activate, deactivate and
	 	// removeListener treat null as empty.
	 	listeners = new Vector();
	}
	// Duplicates are not checked, so a listener added twice is notified twice.
	listeners.addElement(l);
}
/**
 * Create the top-level view for the application. 
 * The default implementation creates an <code>ApplicationView</code>
 *
 * @see ApplicationView
 */
public void createView() {
	// The top-level view is given id 0.
	view = new ApplicationView(0);
	view.setApplication(this);
}
/**
 * The app has been moved to the background
 */
public void deactivate() {
	if (listeners != null) {
		Enumeration e = listeners.elements();
		while (e.hasMoreElements()) {
			((ApplicationListener)e.nextElement()).deactivate();
		}
	}
}
public void destroyView() {
	if (view != null) view.release();
	// Cleared even when already null, so the next aboutToActivate builds a fresh view.
	view = null;
}
/**
 * Return the application name.
 *
 * By default the fully-qualified class name is returned.
 *
 *
 * @return The name of the application
 */
public String getName() {
	return getClass().getName();
}
protected DefaultScreenApplication getScreenApplication() {
	// Throws ClassCastException if the registered screen application is not a
	// DefaultScreenApplication.
	return (DefaultScreenApplication)ApplicationManager.getScreenApplication();
}
/**
 * Get the top-level view associated with the application.
 *
 * @return The top-level view associated with the application.
 */
public ApplicationView getView() {
	return view;
}
public void release() {
	destroyView();
}
/**
 * Remove the specified listener from the list
 *
 * @param l the listener
 */
public void removeListener(ApplicationListener l) {
	if (listeners != null) listeners.removeElement(l);
}
}
