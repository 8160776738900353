package com.ibm.ive.wince.rapi;

/**
 * An exception thrown by the RAPI calls. 
 *
 */
public class RapiException extends Exception {

	/**
	 * Raised by the native RAPI calls and by the connection state checks.
	 */
	public RapiException() {
		super();
	}

	public RapiException(String msg) {
		super(msg);
	}
}
