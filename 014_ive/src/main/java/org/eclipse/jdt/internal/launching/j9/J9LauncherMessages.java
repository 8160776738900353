/*
 * Looks up the launcher's UI strings in a resource bundle loaded once, when the class is
 * initialized. A missing key is not an error: it comes back wrapped in '!', so "X" gives "!X!".
 */
package org.eclipse.jdt.internal.launching.j9;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class J9LauncherMessages {

	private static final String BUNDLE_NAME= "org.eclipse.jdt.internal.launching.j9.J9LauncherMessages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE= ResourceBundle.getBundle(BUNDLE_NAME);

	private J9LauncherMessages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
