/*
 * Looks up message strings in a resource bundle that is loaded once, when the class is
 * initialized.
 */
package com.ibm.ive.pgl.swt.efrm;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String RESOURCE_BUNDLE = "com.ibm.ive.egfx.tools.ui.nls";//$NON-NLS-1$

	private static ResourceBundle fgResourceBundle = ResourceBundle
			.getBundle(RESOURCE_BUNDLE);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return fgResourceBundle.getString(key);
		} catch (MissingResourceException e) {
			// A missing key returns the key in exclamation marks, for example
			// "!EFRMObject.error.invalid!", instead of throwing.
			return '!' + key + '!';
		}
	}
}
