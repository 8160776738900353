/*
 * Looks up strings in the same bundle as the j2me package's message class. A missing key comes
 * back marked, as in "!abc!", instead of throwing.
 */
package com.ibm.ive.j9.j2me.builder;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.ibm.ive.j9.j2me.Messages"; //$NON-NLS-1$
	private static final ResourceBundle RESOURCE_BUNDLE= ResourceBundle.getBundle(BUNDLE_NAME);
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
