/*
 * Looks up UI strings in the server properties resource bundle, which is loaded once when the
 * class initializes. A missing key returns the key wrapped in exclamation marks, for example
 * "!foo!", instead of throwing.
 */
package com.ibm.ive.eccomm.bde.ui.server;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ServerStrings {

	private static final String RESOURCE_BUNDLE= "com.ibm.ive.eccomm.bde.ui.server.server";//$NON-NLS-1$

	private static ResourceBundle fgResourceBundle= ResourceBundle.getBundle(RESOURCE_BUNDLE);

	private ServerStrings() {
	}

	public static String getString(String key) {
		try {
			return fgResourceBundle.getString(key);
		} catch (MissingResourceException e) {
			return "!" + key + "!";//$NON-NLS-2$ //$NON-NLS-1$
		}
	}
}
