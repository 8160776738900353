/*
 * Looks up localized message strings by key in one resource bundle, which is loaded once when the
 * class is initialized.
 */
package com.ibm.ive.analyzer.tracing;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class AnalyzerPluginMessages {

	private static final String BUNDLE_NAME = "com.ibm.ive.analyzer.AnalyzerPluginResources"; //$NON-NLS-1$		

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private AnalyzerPluginMessages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key returns the key wrapped in exclamation marks, so "Foo" becomes
			// "!Foo!", instead of throwing.
			return '!' + key + '!';
		}
	}

}
