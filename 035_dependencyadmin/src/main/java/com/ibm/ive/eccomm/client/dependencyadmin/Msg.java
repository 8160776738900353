package com.ibm.ive.eccomm.client.dependencyadmin;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Utility class that will retrieve localized text from the resource bundles
 */
public class Msg {

	// Static variables and methods
	private static ResourceBundle bundle = null;

	static {
		// Initialize the bundle
		setLocale(Locale.getDefault());
	}

	/**
	 * Get the string with the specified key from the resources.
	 * 
	 * @return the resource string
	 */
	public static String getString(String key) {
		// With no resource bundle loaded, or a missing key, the key itself is returned as the
		// text.
		if (bundle == null)
			return key;
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/**
	 * Get the string with the specified key from the resources.
	 * 
	 * @return the resource string
	 */
	public static String getString(String key, Object arg1){
		
		return getString(key, new Object[]{arg1});
	}
	
	public static String getString(String key, int arg1) {
		return getString(key, new Object[]{Integer.toString(arg1)});
	}
	public static String getString(String key, char arg1) {
		return getString(key, new Object[]{String.valueOf(arg1)});
	}
	
	public static String getString(String key, Object arg1, Object arg2){
		
		return getString(key, new Object[]{arg1, arg2});
	}

	/**
	 * Get the string with the specified key from the resources using the
	 * specified argument.
	 * 
	 * @return the resource string
	 */
	public static String getString(String key, Object[] args) {
		String str = key;
		if (bundle != null) {
			try {
				str = bundle.getString(key);
			} catch (MissingResourceException e) {
			}

		}
		
		// A null args array fails here when format reads its length.
		return format(str, args);
	}

	/**
	 * Replaces {0} to {9} with the matching argument; null arguments print as "<null>" and indexes
	 * past the end as "<missing argument>". Only a single digit is read, so {10} is left as
	 * literal text.
	 */
	private static String format(String format, Object[] args) {
		StringBuffer answer = new StringBuffer();
		
		String[] convertedArgs = new String[args.length];
		
		for (int i = 0; i < args.length; i++) {
			if (args[i] == null) {
				convertedArgs[i] = "<null>";
			} else {
				convertedArgs[i] = args[i].toString();
			}
		}
		
		int hit = -1;
		int offset = 0;
		for (hit = format.indexOf('{', offset); hit >= 0; hit = format.indexOf('{', offset)) {
			
			// A backslash before a brace is dropped and the brace is kept as literal text, e.g.
			// "\{0}" gives "{0}".
			if (hit != 0 && format.charAt(hit -1) == '\\') {
				if (hit != 1) {
					answer.append(format.substring(offset, hit - 1));
				}
				answer.append('{');
				offset = hit+1;
			} else {
				
				// A brace among the last two characters cannot hold a full "{n}", so the rest is
				// copied unchanged.
				if (hit>format.length() -3) {
					answer.append(format.substring(offset, format.length()));
					offset = format.length();
				} else {
					
					byte arg = (byte) Character.digit(format.charAt(hit+1), 10);
					if (arg >= 0 && format.charAt(hit +2) == '}') {
						
						answer.append(format.substring(offset, hit));
						
						if (arg >= convertedArgs.length) { 
							answer.append("<missing argument>");
						} else {
							answer.append(convertedArgs[arg]);
						}
						offset = hit + 3;
					} else {
						answer.append(format.substring(offset, hit+1));
						offset = hit + 1;
					}
				}
			}
		}
		if (offset < format.length()) {
			answer.append(format.substring(offset, format.length()));
		}
		return answer.toString();
	}

	/**
	 * Set the Locale for the current resource bundle
	 */
	public static void setLocale(Locale locale) {
		// The lookup runs privileged so it works under a security manager; if no bundle exists for
		// the locale, the raw keys are used instead.
		try {
			bundle = (ResourceBundle) AccessController.doPrivileged(new PrivilegedAction() {
				public Object run() {
					return ResourceBundle.getBundle("com.ibm.ive.eccomm.client.dependencyadmin.nls.ExternalMessages", locale);
				}
			});
		} catch (MissingResourceException e) {
			bundle = null;
		}
	}
}
