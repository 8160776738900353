package com.ibm.ive.eccomm.resman;

/**
 * ResourceException is thrown when a constraint on a resource has been
 * violated.
 */

public class ResourceException extends RuntimeException {
	/**
	 * Constructs a ResourceException.
	 */
	public ResourceException() {
		// Unchecked, so callers do not have to declare or catch it.
		super();
	}
	
	/**
	 * Constructs a ResourceException with specific message.
	 * @param message a detail message for the exception
	 */
	public ResourceException(String message) {
		super(message);
	}
}
