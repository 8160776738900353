/*
 * Looks up strings in the analyzer's resource bundle, which is loaded once when the class is
 * initialised.
 */
package com.ibm.jface.old;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class AnalyzerPluginMessages {
	private static final String BUNDLE_NAME = "com.ibm.ive.analyzer.AnalyzerPluginResources"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE =
		ResourceBundle.getBundle(BUNDLE_NAME);

	private AnalyzerPluginMessages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key yields the key between exclamation marks, for example "!x!", instead
			// of an exception.
			return '!' + key + '!';
		}
	}
}
