/*
 * Resolves the markup tools' texts from one resource bundle loaded at class initialization. It
 * also hands out the bundle itself for callers that need a ResourceBundle.
 */
package com.ibm.ive.p3mltools;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The messages of the markup tools (bundle P3mlToolsMessages.properties of this package).
 */
public class P3mlToolsMessages {

	private static final String BUNDLE_NAME = "com.ibm.ive.p3mltools.P3mlToolsMessages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private P3mlToolsMessages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// Missing keys come back as !key! instead of throwing.
			return '!' + key + '!';
		}
	}

	public static ResourceBundle getResourceBundle() {
		return RESOURCE_BUNDLE;
	}
}
