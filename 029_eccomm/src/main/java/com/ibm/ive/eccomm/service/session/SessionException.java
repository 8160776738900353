/*
 * Checked exception that Session methods throw when a session is unusable or cannot supply its
 * key.
 */
package com.ibm.ive.eccomm.service.session;

/**
 * Session specific exception.
 *
 */
public class SessionException extends Exception {

	public SessionException() {
		super();
	}
	public SessionException(String message) {
		super(message);
	}
}
