package com.ibm.ive.j9.runtimeinfo;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Localized messages for this package.
 */
public class Messages {	

	private static final String BUNDLE_NAME = "com.ibm.ive.j9.J9Resources"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}
	
	/**
	 * Get the string from the J9 resource bundle.
	 * It returns !string! if the key is not found so
	 * it is very visible when mistakes are made.
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key comes back wrapped as !key! instead of throwing, so untranslated text
			// stands out in the UI.
			return new StringBuffer().append('!').append(key).append('!').toString();
		}
	}
}
