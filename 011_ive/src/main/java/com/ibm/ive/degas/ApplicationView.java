package com.ibm.ive.degas;

/**
 * ApplicationView is the default view used to display the main screen of an application.
 */
public class ApplicationView extends ContainerView {
/**
 * Contruct an empty ApplicationView.
 *
 */
public ApplicationView() {
	super();
	}
/**
 * Builds the view with the given id through the superclass constructor.
 */
public ApplicationView(int id) {super(id);}
/**
 * Return the application model.
 *
 * @return the application
 */
public Application getApplication() {
	return application;
	}
/**
 * Set the application model.
 * @param app the application
 */
public void setApplication(Application app) {
	this.application = app;
	// Order matters: the field is set first so that applicationChanged, and any subviews it
	// reaches in ContainerView, see the new application.
	this.applicationChanged();
	}
private Application application;
}
