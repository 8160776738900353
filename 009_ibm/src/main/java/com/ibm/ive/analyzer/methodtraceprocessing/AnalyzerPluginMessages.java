/*
 * Looks up localized message strings by key in one ResourceBundle that is loaded when the class
 * initializes.
 */
package com.ibm.ive.analyzer.methodtraceprocessing;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class AnalyzerPluginMessages {
	private static final String BUNDLE_NAME = "com.ibm.ive.analyzer.AnalyzerPluginResources";
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	/**
	 * Constructor for AnalyzerPluginMessages.
	 */
	private AnalyzerPluginMessages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch(MissingResourceException e) {
			// A missing key returns the key wrapped in exclamation marks, so "abc" gives "!abc!",
			// and callers never see MissingResourceException.
			return new StringBuffer(String.valueOf('!')).append(key).append('!').toString(); 
		}
	}

}
