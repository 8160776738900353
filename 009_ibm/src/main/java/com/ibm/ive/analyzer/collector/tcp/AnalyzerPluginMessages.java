/*
 * Looks up messages by key in one fixed resource bundle, which is loaded once when the class
 * initializes.
 */
package com.ibm.ive.analyzer.collector.tcp;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class AnalyzerPluginMessages {

	private static final String BUNDLE_NAME = "com.ibm.ive.analyzer.AnalyzerPluginResources";

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private AnalyzerPluginMessages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key does not throw; it comes back wrapped in exclamation marks, so key
			// "abc" gives "!abc!".
			return '!' + key + '!';
		}
	}
}
