/*
 * Reads the tools' localized strings from one bundle, loaded when the class initializes. A missing
 * key does not throw: it comes back as the key between exclamation marks, for example "!foo!".
 */
package com.ibm.ive.egfx.tools.ui;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The messages of the graphics tools (bundle EmbeddedGraphicsToolsMessages.properties of this package).
 */
public class EmbeddedGraphicsToolsMessages {

	private static final String BUNDLE_NAME = "com.ibm.ive.egfx.tools.ui.EmbeddedGraphicsToolsMessages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private EmbeddedGraphicsToolsMessages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	/**
	 * MessageFormat puts arg into placeholder {0}, and arg2 into {1} in the two-argument form.
	 */
	public static String getFormattedString(String key, Object arg) {
		return MessageFormat.format(getString(key), new Object[] { arg });
	}

	public static String getFormattedString(String key, Object arg1, Object arg2) {
		return MessageFormat.format(getString(key), new Object[] { arg1, arg2 });
	}
}
