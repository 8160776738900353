package com.ibm.ive.degas;

/**
 * The ApplicationListener is used to register for events about the life cycle of one of the applications.
 */
public interface ApplicationListener extends java.util.EventListener {
	/**
	 * Event generated when user starts the application.
	 */
	void activate();
	/**
	 * Event generated when user leaves the application.
	 */
	void deactivate();
}
