/*
 * Looks up localized strings by key and returns "!key!" for a missing key instead of throwing. The
 * formatting methods fill {0}-style arguments through MessageFormat.
 */
package com.ibm.ive.eccomm.bde.ui.server;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages of the bundle tools, read from the CDSServerMessages resource bundle.
 */
public class CDSServerMessages {

	private static final String RESOURCE_BUNDLE = "com.ibm.ive.eccomm.bde.ui.server.CDSServerMessages"; //$NON-NLS-1$

	/**
	 * Loaded once, when the class initialises; a missing bundle makes class initialisation fail.
	 */
	private static ResourceBundle fgResourceBundle = ResourceBundle.getBundle(RESOURCE_BUNDLE);

	private CDSServerMessages() {
	}

	public static String getString(String key) {
		try {
			return fgResourceBundle.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	/**
	 * Wraps the single argument in an array so that it fills {0}.
	 */
	public static String getFormattedString(String key, Object arg) {
		return getFormattedString(key, new Object[] { arg });
	}

	public static String getFormattedString(String key, Object[] args) {
		return MessageFormat.format(getString(key), args);
	}
}
