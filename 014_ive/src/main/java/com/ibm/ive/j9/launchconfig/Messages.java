package com.ibm.ive.j9.launchconfig;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

	private static final String BUNDLE_NAME = "com.ibm.ive.j9.J9Resources";

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/**
	 * Gets a string from the resource bundle
	 * 
	 * @param key
	 *            the string used to get the bundle value, must not be null
	 */

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key returns the key wrapped in "!" instead of throwing, so untranslated
			// text shows up in the UI.
			return '!' + key + '!';
		}
	}
}
