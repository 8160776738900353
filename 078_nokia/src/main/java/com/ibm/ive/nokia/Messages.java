/*
 * Looks up localized strings for this package in the com.ibm.ive.nokia.Messages resource bundle,
 * which is loaded once when the class initializes.
 */
package com.ibm.ive.nokia;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.ibm.ive.nokia.Messages";//$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key does not throw; "foo" comes back as "!foo!".
			return '!' + key + '!';
		}
	}
}
