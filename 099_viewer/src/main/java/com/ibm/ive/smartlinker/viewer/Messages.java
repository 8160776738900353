/*
 * Looks up user-visible strings by key in the viewer's resource bundle, which is loaded once when
 * the class initializes.
 */
package com.ibm.ive.smartlinker.viewer;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

	private static final String BUNDLE_NAME = "com.ibm.ive.smartlinker.viewer.Messages";//$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key does not throw; the key comes back between exclamation marks, so key
			// foo yields !foo!.
			return '!' + key + '!';
		}
	}
}
