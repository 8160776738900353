/*
 * Looks up this package's localized strings in a resource bundle that is loaded once, when the
 * class is first used.
 */
package com.ibm.ive.j9.runtimeinfo.parser;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.ibm.ive.j9.J9Resources"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key comes back wrapped in '!' marks, so "abc" gives "!abc!" instead of an
			// exception.
			return '!' + key + '!';
		}
	}
}
