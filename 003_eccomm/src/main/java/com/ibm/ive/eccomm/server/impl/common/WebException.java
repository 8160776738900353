package com.ibm.ive.eccomm.server.impl.common;

/**
 * Thrown by the browser administration pages when a request cannot be served
 * (no session, a missing parameter ...). The message is shown on the error page.
 */
public class WebException extends Exception {

/**
 * Without a message, getMessage() returns null.
 */
public WebException() {
	super();
}
public WebException(String message) {
	super(message);
}
}
