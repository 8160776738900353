package com.ibm.pvc.persistence;

/**
 * Thrown when the persistent store cannot be read or written.
 */
public class PersistenceException extends Exception {

	/**
	 * Neither constructor keeps a cause; only the message travels.
	 */
	public PersistenceException() {
		super();
	}

	public PersistenceException(String message) {
		super(message);
	}
}
