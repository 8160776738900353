/*
 * Looks up text in a resource bundle that is loaded once, when the class initializes; a key the
 * bundle lacks comes back wrapped in exclamation marks.
 */
package com.ibm.ive.analyzer.ui.memory;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class AnalyzerPluginMessages {
	private static final String BUNDLE_NAME = "com.ibm.ive.analyzer.AnalyzerPluginResources";//$NON-NLS-1$
	private static final ResourceBundle RESOURCE_BUNDLE= ResourceBundle.getBundle(BUNDLE_NAME);
	private AnalyzerPluginMessages() {}
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// For example, a missing key "Foo" returns "!Foo!" rather than throwing.
			return '!' + key + '!';
		}
	}
}
