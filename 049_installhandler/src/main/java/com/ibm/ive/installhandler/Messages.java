package com.ibm.ive.installhandler;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.ibm.ive.installhandler.message";//$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE =
		ResourceBundle.getBundle(BUNDLE_NAME);

	/**
	 * Get string from resource bundle and format so that substitution
	 * text replaces '{n}' tags.
	 */
	public static String getFormattedString(String key, String[] args) {
		String format = getString(key);
		// In the pattern, single quotes are MessageFormat escapes and {n} picks args[n].
		return MessageFormat.format(format, args);
	}

	/**
	 * Get string from resource bundle.
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key yields the key in exclamation marks instead of throwing, so the gap
			// shows in the output.
			return '!' + key + '!';
		}
	}

	private Messages() {
	}
}
