package com.ibm.ive.analyzer.collector;

/**
 * Checked exception for collector failures; it adds nothing to Exception beyond its type.
 */
public class CollectorException extends Exception {

	/**
	 * Constructor for CollectorException.
	 */
	public CollectorException() {
		super();
	}

	/**
	 * Constructor for CollectorException.
	 * @param message
	 */
	public CollectorException(String message) {
		super(message);
	}

}
