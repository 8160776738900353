/*
 * Looks up BMG messages in a resource bundle loaded once when the class initializes, and falls
 * back to the key itself. It fills "{0}"-style placeholders with a small formatter of its own.
 */
package com.ibm.ive.bmg;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The messages of the BMG library, read from com/ibm/ive/bmg/ExternalMessages.properties.
 * A key without entry is its own message; "{0}" and "{1}" in a message are replaced by
 * the parameters.
 */
public class BmgMsg {
	private static ResourceBundle bundle;

	static {
		try {
			bundle = ResourceBundle.getBundle("com.ibm.ive.bmg.ExternalMessages"); //$NON-NLS-1$
		} catch (MissingResourceException e) {
			// A null bundle makes every lookup answer its key, so a missing bundle never stops
			// message lookup.
			bundle = null;
		}
	}

	public static String getString(String key) {
		if (bundle == null) return key;
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	public static String getString(String key, Object param0) {
		return format(getString(key), new Object[] {param0});
	}

	public static String getString(String key, char param0) {
		return getString(key, String.valueOf(param0));
	}

	public static String getString(String key, Object param0, Object param1) {
		return format(getString(key), new Object[] {param0, param1});
	}

	private static String format(String format, Object[] params) {
		StringBuffer result = new StringBuffer();
		int i = 0;
		while (i < format.length()) {
			char c = format.charAt(i);
			// Only a single digit between braces is a placeholder, e.g. "a{1}b" with params {x, y}
			// gives "ayb". "{12}" and a trailing "{" are copied as they stand.
			if (c == '{' && i + 2 < format.length() && format.charAt(i + 2) == '}'
				&& Character.isDigit(format.charAt(i + 1))) {
				int index = format.charAt(i + 1) - '0';
				// A digit beyond the parameters, e.g. {2} with two parameters, is replaced by
				// nothing, and a null parameter becomes "null".
				result.append(index < params.length ? String.valueOf(params[index]) : ""); //$NON-NLS-1$
				i += 3;
			} else {
				result.append(c);
				i++;
			}
		}
		return result.toString();
	}
}
