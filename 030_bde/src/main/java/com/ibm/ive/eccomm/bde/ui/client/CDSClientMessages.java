/*
 * Looks up client UI texts by key in one resource bundle, which is loaded when the class
 * initialises. Placeholders in the texts are filled in with MessageFormat.
 */
package com.ibm.ive.eccomm.bde.ui.client;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages of the bundle tools, read from the CDSClientMessages resource bundle.
 */
public class CDSClientMessages {

	private static final String RESOURCE_BUNDLE = "com.ibm.ive.eccomm.bde.ui.client.CDSClientMessages"; //$NON-NLS-1$

	private static ResourceBundle fgResourceBundle = ResourceBundle.getBundle(RESOURCE_BUNDLE);

	private CDSClientMessages() {
	}

	public static String getString(String key) {
		try {
			return fgResourceBundle.getString(key);
		} catch (MissingResourceException e) {
			// A missing key gives the key between exclamation marks, e.g. !SortAction.label!, so
			// the gap shows in the UI instead of an exception.
			return '!' + key + '!';
		}
	}

	public static String getFormattedString(String key, Object arg) {
		// Wraps the single value so that it fills {0}.
		return getFormattedString(key, new Object[] { arg });
	}

	public static String getFormattedString(String key, Object[] args) {
		// The !key! fallback is formatted too when the key is missing.
		return MessageFormat.format(getString(key), args);
	}
}
