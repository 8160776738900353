/*
 * Looks up UI strings in the analyzer's resource bundle, which is loaded once when the class is
 * initialized.
 */
package com.ibm.ive.analyzer.ui.presentation;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class AnalyzerPluginMessages {
	private static final String BUNDLE_NAME = "com.ibm.ive.analyzer.AnalyzerPluginResources";//$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE =
		ResourceBundle.getBundle(BUNDLE_NAME);

	private AnalyzerPluginMessages() {
	}

	/**
	 * Returns the resource associated with the key <code>key</code>.
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key comes back marked instead of failing, so key Foo yields !Foo!.
			return '!' + key + '!';
		}
	}

}
