package com.ibm.ive.j9.runtimeinfo.parser;

/**
 * Thrown when a library metadata format cannot save a particular
 * feature.
 *
 */
public class FormatCannotSupportFeatureError extends Exception {
	// /////////////////////////////////////////////
	// Member functions
	// /////////////////////////////////////////////
	public FormatCannotSupportFeatureError(String errorMessage) {
		super(errorMessage);
	}
}
