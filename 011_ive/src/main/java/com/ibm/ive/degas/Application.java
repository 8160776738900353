package com.ibm.ive.degas;

/**
 * Application defines the life cycle of a given application.
 */
public interface Application {
/**
 * Notify the Application that it is about to be activated.
 */
void aboutToActivate();
/**
 * Notify the Application that it is being deactivated.
 */
void aboutToDeactivate();
/**
 * Notify the Application that it is being activated.
 */
void activate();
/**
 * Register an ApplicationListener to receive events about the life cycle of this Application.
 *
 * @param listener an ApplicationListener
 */
void addListener(ApplicationListener listener);
/**
 * Create the view for this application.
 * An application should call the createView method on its main screen.
 */
public abstract void createView();
/**
 * Notify the Application that is is being deactivated.
 */
void deactivate();
/**
 * Return the application name.
 *
 * @return java.lang.String
 */
public abstract String getName();
/**
 * Return the view that represents this application.
 *
 * @return the view  (ContainerView)
 */
public abstract ApplicationView getView();
/**
 * Release resources used by the Application.
 */
void release();
/**
 * Remove an ApplicationListener so that it is no longer notified about the life cycle of this Application.
 *
 * @param listener an Application Listener
 */
void removeListener(ApplicationListener listener);
}
