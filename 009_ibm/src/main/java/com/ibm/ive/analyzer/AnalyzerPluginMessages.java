package com.ibm.ive.analyzer;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class AnalyzerPluginMessages {
	private static final String BUNDLE_NAME = "com.ibm.ive.analyzer.AnalyzerPluginResources";//$NON-NLS-1$
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private AnalyzerPluginMessages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		}
		catch (MissingResourceException e) {
			// A missing key yields the key wrapped in exclamation marks instead of throwing, so an
			// untranslated label still shows on screen.
			return '!' + key + '!';
		}
	}

	/** The text of the key with {0} filled by the argument. */
	public static String getString(String key, String arg) {
		return getString(key, new String[] {arg});
	}

	/** The text of the key with {0}, {1}... filled by the arguments. */
	public static String getString(String key, String[] args) {
		return MessageFormat.format(getString(key), (Object[]) args);
	}

	/** A memory amount as the analyzer shows it: in hexadecimal (0x...) or in decimal. */
	public static String toString(int value, boolean asHex) {
		return asHex ? "0x" + Integer.toHexString(value).toUpperCase() : String.valueOf(value); //$NON-NLS-1$
	}

	public static String getFormattedString(String key, String arg) {
		return getString(key, arg);
	}

	public static String getFormattedString(String key, String[] args) {
		return getString(key, args);
	}

	public static String toString(long value, boolean asHex) {
		return asHex ? "0x" + Long.toHexString(value).toUpperCase() : String.valueOf(value); //$NON-NLS-1$
	}
}
