/*
 * Looks up localized strings in the J9Resources bundle, which is loaded once when the class
 * initializes.
 */
package com.ibm.ive.j9.runtimeinfo.ui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.ibm.ive.j9.J9Resources"; //$NON-NLS-1$
	private static final ResourceBundle RESOURCE_BUNDLE =ResourceBundle.getBundle(BUNDLE_NAME);
	private Messages() {}

	/**
	 * return a string from the resource bundle.
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key yields the key wrapped in '!', e.g. "a.b" gives "!a.b!".
			return '!' + key + '!';
		}
	}
}
