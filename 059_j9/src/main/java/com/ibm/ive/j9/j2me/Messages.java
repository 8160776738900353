/*
 * Looks up strings in one resource bundle, loaded when the class initializes. A missing key
 * returns the key wrapped in exclamation marks, so "abc" gives "!abc!".
 */
package com.ibm.ive.j9.j2me;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

	private static final String BUNDLE_NAME = "com.ibm.ive.j9.j2me.Messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
