/*
 * Looks up localized messages in a resource bundle and fills {n} placeholders with argument
 * strings. The bundle is held in one static field, so every instance and static call uses it, and
 * each constructor or setLocale call replaces it for all callers. The request constructor reuses a
 * bundle cached in the HTTP session or otherwise picks a locale from the Accept-Language header
 * through getLocale. Lookups fall back to the key itself when there is no bundle or no entry, and
 * format then substitutes the arguments.
 */
package com.ibm.ive.eccomm.repository;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class MsgUtil {

	/**
	 * Null means no bundle could be loaded, in which case every lookup returns the key unchanged.
	 */
	private static ResourceBundle bundle = null;
	public static final String RESOURCE = "resource_repository";

	public MsgUtil() {
		setLocale(Locale.getDefault());
	}

	public MsgUtil(HttpServletRequest request) {
		HttpSession session = request.getSession();
		ResourceBundle bundlet = (ResourceBundle)session.getValue(RESOURCE);
		if (bundlet == null) {
			setLocale(getLocale(request.getHeader("Accept-Language")));
			// Caches the bundle just loaded in the session so later requests in that session skip
			// header parsing.
			session.putValue(RESOURCE, bundle);
		}
		else
			bundle = bundlet;
	}

	public String getString(String msg) {

		if (bundle == null)
			return msg;
		else {
			try {
				return bundle.getString(msg);
			} catch (MissingResourceException e) {
				return msg;
			}
		}
	}	

	public String getString(String msg, Object o) {
		return getString(msg, new Object[] { o });
	}

	public String getString(String msg, int i) {
		return getString(msg, new Object[] { (Integer.toString(i)) });
	}

	public static String getString(String msg, char c) {
		return getString(msg, new Object[] { (String.valueOf(c)) });
	}

	public static String getString(String msg, Object o1, Object o2) {
		return getString(msg, new Object[] { o1, o2 });
	}

	public static String getString(String msg, Object o[]) {
		String tmpMsg = msg;
		if (bundle != null) {
			try
			{
				tmpMsg = bundle.getString(msg);
			} catch (MissingResourceException e)
			{
				// ignore the exception, default will be used
			}
		}

		return format(tmpMsg, o);
	}

	private static String format(String msg, Object o[]) {

		StringBuffer result = new StringBuffer();
		// A null argument prints as "<null>".
		String arguments[] = new String[o.length];
		for (int i = 0; i < o.length; i++)
			if (o[i] == null)
				arguments[i] = "<null>";
			else
				arguments[i] = o[i].toString();

		int j = 0;
		int k = msg.indexOf('{', 0);
		do {
			if (k < 0)
				break;
			// A backslash before a brace escapes it: the backslash is dropped and a literal brace
			// is emitted.
			if (k != 0 && msg.charAt(k - 1) == '\\') {
				if (k != 1)
					result.append(msg.substring(j, k - 1));
				result.append('{');
				j = k + 1;
			} else if (k > msg.length() - 3) {
				// A brace within the last two characters cannot begin a complete {n}, so the rest
				// of the text is copied as it is.
				result.append(msg.substring(j, msg.length()));
				j = msg.length();
			} else {
				// Only one decimal digit is read, so indices 0 to 9 work and "{10}" is copied
				// literally; for example "a{1}b" with arguments x and y gives "ayb", and "{5}"
				// with two arguments gives "<missing argument>".
				byte byte0 = (byte) Character.digit(msg.charAt(k + 1), 10);
				if (byte0 < 0 || msg.charAt(k + 2) != '}') {
					result.append(msg.substring(j, k + 1));
					j = k + 1;
				} else {
					result.append(msg.substring(j, k));
					if (byte0 >= arguments.length)
						result.append("<missing argument>");
					else
						result.append(arguments[byte0]);
					// Resumes after the three characters of the placeholder.
					j = k + 3;
				}
			}
			k = msg.indexOf('{', j);
		} while (true);
		if (j < msg.length())
			result.append(msg.substring(j, msg.length()));

		return result.toString();
	}

	public static void setLocale(final Locale locale){
		try {
			// doPrivileged lets the bundle load under this class's own permissions when a security
			// manager is active.
			bundle = (ResourceBundle)
					AccessController.doPrivileged(
						new PrivilegedAction() {
							public Object run() {
								return ResourceBundle.getBundle("com.ibm.ive.eccomm.repository.nls.ExternalMessages", locale);
							}
						}
					);

		}
		catch (MissingResourceException e) {
			bundle = null;
		}
	}

	public static boolean isEmptyString(String str) {
		if (str == null || str.trim().length() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Picks the range with the highest q value, keeping the earlier one on ties. For example,
	 * "fr;q=0.5, en-ca;q=0.8" yields en_CA. A missing or unparsable q counts as 1.0, and a q of
	 * 1.0 ends the scan at once.
	 */
	public static Locale getLocale(String local) {
		// Accept-Language: en, en-ca;q=0.8
		String language="";
		String country="";
		String variant="";
		double currentQv = 0.0;
		Locale currentLocale = null;

		if ( isEmptyString(local) ) {
			return Locale.getDefault();
		}
	
		StringTokenizer tokens = new StringTokenizer(local,",");
		while (tokens.hasMoreTokens()) {
			double qv = 0.0;
			language = "";
			country = "";
			variant = "";
			
			String token = (tokens.nextToken()).trim();	
			int semiIndex = token.indexOf(';');
			String properties = null;
			if (semiIndex != -1) {
				properties = token.substring(0,semiIndex);
				String qvStr = token.substring(semiIndex+1).trim();
				if (qvStr.startsWith("q="))
					qvStr = qvStr.substring(2).trim();
				try {
					qv = (new Double(qvStr)).doubleValue();
				}
				catch(Throwable e) {
					qv = 1.0;
				}
			} 
			else {
				properties = token;
				qv = 1.0;
			}

			int dashIndex = properties.indexOf('-');
			if (dashIndex != -1) {
				language = properties.substring(0,dashIndex);
				country = properties.substring(dashIndex+1);
				int varaintIndex = country.indexOf('-');
				if (varaintIndex != -1){
					// "en-us-posix" splits into language en, country us and variant posix.
					variant = country.substring(varaintIndex+1);
					country = country.substring(0, varaintIndex);
				}
			} else
				language = properties;
		
			// Empty and wildcard ranges never select a locale.
			if (isEmptyString(language) ||language.equals("*")) {
				continue;
			}

			if (qv > currentQv) {
				currentLocale = new Locale(language, country, variant);
				currentQv = qv;
			}

			if (qv == 1.0) {
				break;
			}	
		}
		// Reached when every range was skipped or had q of zero or less.
		if (currentLocale == null) {
			currentLocale = Locale.getDefault();
		}
		return currentLocale;
	}
}
