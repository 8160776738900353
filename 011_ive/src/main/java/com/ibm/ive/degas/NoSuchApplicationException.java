/*
 * Checked exception with an optional message and no extra state.
 */
package com.ibm.ive.degas;

public class NoSuchApplicationException extends Exception {
	public NoSuchApplicationException() {
		super();
		}
	public NoSuchApplicationException(String message) {
		super(message);
		}
	}
