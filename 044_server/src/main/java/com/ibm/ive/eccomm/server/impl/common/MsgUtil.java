package com.ibm.ive.eccomm.server.impl.common;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Utility for message handling
 */
public class MsgUtil {
	/**
	 * Each instance keeps its own bundle, chosen by setLocale or by the session lookup.
	 */
	private ResourceBundle bundle;
	public final static String RESOURCE = "resource_impl_common";
	
	/**
	 * Constructor MsgUtil, using the default locale.
	 */
	public MsgUtil() {
		setLocale(Locale.getDefault());
	}
	
	/**
	 * Constructor MsgUtil, using the bundle stored in the session or the
	 * locale requested by the browser.
	 */
	public MsgUtil(HttpServletRequest request) {
		HttpSession session = request.getSession();
		
		// A bundle cached in the session is reused, so the Accept-Language header is only
		// consulted on the first request of a session.
		ResourceBundle value = (java.util.ResourceBundle) session.getValue(RESOURCE);
		if (value == null) {
			setLocale(getLocale(request.getHeader(("Accept-Language"))));
			// save the resource bundle for future use...
			session.putValue(RESOURCE, bundle);
		} else
			bundle = value;
	}
	
	/**
	 * Returns the message for the key, or the key itself if there is none.
	 * @param key message key
	 * @return the message
	 */
	public String getString(String key) {
		String value = null;
		
		// With no bundle, whether setLocale failed or was never called, the key itself is returned
		// as the message.
		if (bundle == null)
			value = key;
		else
		try {
			value = bundle.getString(key);
		} catch (MissingResourceException e) {
			value = key;
		}
		
		return value;
	}
	
	/**
	 * @param key message key
	 * @param arg0 first argument
	 * @return the formatted message
	 */
	public String getString(String key, Object arg0) {
		return getString(key, new Object[] { arg0 });
	}
	
	/**
	 * @param key message key
	 * @param arg0 first argument
	 * @return the formatted message
	 */
	public String getString(String key, int arg0) {
		// The number is turned into text with Integer.toString, so it is not grouped by locale;
		// 1234 prints as "1234".
		return getString(key, new Object[] { Integer.toString(arg0) });
	}
	
	/**
	 * @param key message key
	 * @param arg0 first argument
	 * @return the formatted message
	 */
	public String getString(String key, char arg0) {
		return getString(key, new Object[] { String.valueOf(arg0) });
	}
	
	/**
	 * @param key message key
	 * @param arg0 first argument
	 * @param arg1 second argument
	 * @return the formatted message
	 */
	public String getString(String key, Object arg0, Object arg1) {
		return getString(key, new Object[] { arg0, arg1 });
	}
	
	/**
	 * @param key message key
	 * @param argv arguments
	 * @return the formatted message
	 */
	public String getString(String key, Object[] argv) {
		String pattern = key;
		if (bundle != null) {
	        try {   
				pattern = bundle.getString(key);
	        } catch (MissingResourceException e) {
	            // the key is used as the pattern
	        }
		}
        return format(pattern, argv);
	}

	// Replaces {0}..{9} with the arguments; a backslash before '{' escapes it.
	private static String format(String pattern, Object[] argv) {
		StringBuffer result = new StringBuffer();
		// Null arguments print as "<null>", so a null entry never throws while formatting; a null
		// argv array does.
		String[] sarg = new String[argv.length];

		for (int i = 0; i < argv.length; i++) {
			if (argv[i] == null) {
				sarg[i] = "<null>"; //$NON-NLS-1$
				continue;
			}
			sarg[i] = argv[i].toString();
		}

		int start = 0;
		for (int l = pattern.indexOf('{', 0); l >= 0; l = pattern.indexOf('{', start)) {
			// A backslash before '{' is dropped and the brace is kept as text: "a\{0}" gives
			// "a{0}".
			if (l != 0 && pattern.charAt(l - 1) == '\\') {
				if (l != 1)
					result.append(pattern.substring(start, l - 1));
				result.append('{');
				start = l + 1;
				continue;
			}
			// Fewer than two characters follow this '{', so it cannot start "{n}"; the rest is
			// copied as plain text.
			if (l > pattern.length() - 3) {
				result.append(pattern.substring(start, pattern.length()));
				start = pattern.length();
				continue;
			}
			// Only one digit is read, so indexes are limited to 0..9 and "{10}" is copied
			// unchanged.
			byte b = (byte) Character.digit(pattern.charAt(l + 1), 10);
			if (b >= 0 && pattern.charAt(l + 2) == '}') {
				result.append(pattern.substring(start, l));
				// An index with no matching argument gives "<missing argument>" instead of
				// throwing; "{2}" with two arguments does this.
				if (b >= sarg.length)
					result.append("<missing argument>"); //$NON-NLS-1$
				else
					result.append(sarg[b]);
				start = l + 3;
				continue;
			}
			result.append(pattern.substring(start, l + 1));
			start = l + 1;
		}

		if (start < pattern.length())
			result.append(pattern.substring(start, pattern.length()));
		return result.toString();
	}
	
	/**
	 * Change the locale of the messages
	 * @param locale New locale
	 */
	public void setLocale(final Locale locale) {
		try {
			// The bundle is loaded inside doPrivileged so that loading still works when the
			// calling code lacks the permission.
			bundle = (java.util.ResourceBundle)java.security.AccessController.doPrivileged(new java.security.PrivilegedAction() {
					public Object run() {
					return ResourceBundle.getBundle("com.ibm.ive.eccomm.server.impl.common.nls.ExternalMessages",locale);
				}});
		} catch (java.util.MissingResourceException e) {
			// if we can not open the bundle then we will used the key as the message...
			bundle = null;
		}
	}
	
	/**
	 * Return true if the string is null or empty
	 */
	public static boolean isEmptyString(String str) {
		if (str == null || str.trim().length() == 0)
			return true;
		else
			return false;
	}

	/**
	 * Returns the locale with the highest quality from an Accept-Language
	 * header, or the default locale if none is usable.
	 */
	public static Locale getLocale(String localeSpecifiedFromBrowser) {
		if (isEmptyString(localeSpecifiedFromBrowser))
			return Locale.getDefault();

		String lang = "";
		String country = "";
		String variant = "";
		// previousQ starts at 0, so entries with q=0 or q below 0 are never chosen.
		double q = 1.0;
		double previousQ = 0;
		Locale locale = null;
		StringTokenizer st2 = new StringTokenizer(localeSpecifiedFromBrowser, ",");
		while (st2.hasMoreTokens()) {
			String token = st2.nextToken().trim();
			// Each entry starts fresh; an entry without ";" counts as q=1.0.
			lang = ""; country=""; variant=""; q= 0;

			int scIndex = token.indexOf(';');
			if (scIndex != -1) {
				String firstPart = token.substring(0, scIndex);
				// The quality is read after ';' and an optional "q=", spaces allowed, as in
				// "; q=0.8". An unparsable value counts as 1.0.
				String qPart = token.substring(scIndex + 1).trim();
				if (qPart.startsWith("q="))
					qPart = qPart.substring(2).trim();
				double quality = 0;
				try {
					quality= new Double(qPart); 
				} catch (Throwable t) {
					quality = 1.0;
				}
				q = quality;
				token = firstPart;
			} else {
				q = 1.0;
			}

			// "en-US-x" is split into language en, country US and variant x; further dashes stay
			// in the variant.
			int gsIndex = token.indexOf('-');
			if (gsIndex != -1) {
				lang = token.substring(0, gsIndex);
				country = token.substring(gsIndex + 1);
				int gsIndex2 = country.indexOf('-');
				if (gsIndex2 != -1) {
					variant = country.substring(gsIndex2 + 1);
					country = country.substring(0, gsIndex2);
				}
			} else {
				lang = token;
			}
				
			if (isEmptyString(lang))
				continue;

			if (lang.equals("*"))
				continue;

			// A strictly greater q is needed, so among equal qualities the first one listed wins.
			if (q > previousQ) {
				previousQ = q;
				locale = new Locale(lang, country, variant);
			}

			// 1.0 is treated as the top quality, so the first entry with q=1.0 ends the search.
			if (q == 1.0)
				break;
		}
		
		if (locale == null)
			locale = Locale.getDefault();

		return locale;
	}
}
