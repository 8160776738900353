package com.ibm.pvc.msg;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages of a resource bundle for a locale, with {0}..{n} arguments filled in.
 */
public class MessageFormat {

	/**
	 * Null when the bundle cannot be found; getString then answers every key with the key itself.
	 */
	private ResourceBundle bundle;
	private Locale locale;

	/**
	 * @param bundleName the resource bundle's base name
	 * @param locale the locale of the messages
	 * @param clazz a class whose loader finds the bundle
	 */
	public MessageFormat(String bundleName, Locale locale, Class clazz) {
		this.locale = locale;
		try {
			ClassLoader loader = clazz == null ? null : clazz.getClassLoader();
			bundle = loader == null ? ResourceBundle.getBundle(bundleName, locale)
					: ResourceBundle.getBundle(bundleName, locale, loader);
		} catch (MissingResourceException e) {
			bundle = null;
		}
	}

	public Locale getLocale() {
		return locale;
	}

	/**
	 * @return the message of the key, or the key itself when the bundle has none
	 */
	public String getString(String key) {
		if (bundle != null) {
			try {
				return bundle.getString(key);
			} catch (MissingResourceException e) {
			}
		}
		return key;
	}

	/**
	 * @return the message of the key (or the key itself taken as the message) with the arguments
	 */
	public String getString(String key, Object[] args) {
		return format(getString(key), args);
	}

	public String getString(String key, Object arg) {
		return getString(key, new Object[] {arg});
	}

	/**
	 * Fills in the {n} arguments of a message; a missing argument leaves its {n} as it is.
	 */
	public static String format(String message, Object[] args) {
		StringBuffer b = new StringBuffer(message.length() + 20);
		int i = 0;
		int length = message.length();
		while (i < length) {
			char c = message.charAt(i);
			// Only the first '}' after the '{' counts, so a "{" with no '}' after it is copied as
			// it is.
			int close = c == '{' ? message.indexOf('}', i) : -1;
			if (close > i + 1) {
				try {
					// "Hi {0}" with {"Ann"} gives "Hi Ann"; "{}", "{x}" and "{5}" with two
					// arguments stay literal.
					int n = Integer.parseInt(message.substring(i + 1, close));
					if (args != null && n >= 0 && n < args.length) {
						// A null argument is appended as "null".
						b.append(args[n]);
						i = close + 1;
						continue;
					}
				} catch (NumberFormatException e) {
				}
			}
			b.append(c);
			i++;
		}
		return b.toString();
	}
}
