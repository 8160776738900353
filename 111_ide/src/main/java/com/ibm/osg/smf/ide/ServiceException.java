package com.ibm.osg.smf.ide;

/**
 * A service the agent needs (the log reader) is not available or fails.
 */
public class ServiceException extends Exception {

	public ServiceException(String message) {
		// Carries only a message, with no cause.
		super(message);
	}
}
