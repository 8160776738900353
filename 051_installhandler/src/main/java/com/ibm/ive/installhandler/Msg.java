/*
 * Looks up localized message text and fills {0} to {9} placeholders with arguments. The bundle is
 * loaded for the default locale when the class initializes, and setLocale replaces it. If no
 * bundle loads or a key is missing, the key itself is used as the format. The typed overloads wrap
 * their argument in an array for the array version, which calls format.
 */
package com.ibm.ive.installhandler;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Msg {
    /**
     * Null when the bundle could not be found, in which case every lookup falls back to the key.
     */
    private static ResourceBundle bundle = null;

    static {
        Msg.setLocale(Locale.getDefault());
    }

    public static String getString(String key) {
        if (bundle == null) {
            return key;
        }
        try {
            return bundle.getString(key);
        }
        catch (MissingResourceException e) {
            return key;
        }
    }

    public static String getString(String key, Object p1) {
        Object[] params = new Object[]{p1};
        return Msg.getString(key, params);
    }

    public static String getString(String key, int p1) {
        Object[] params = new Object[]{Integer.toString(p1)};
        return Msg.getString(key, params);
    }

    public static String getString(String key, char p1) {
        Object[] params = new Object[]{String.valueOf(p1)};
        return Msg.getString(key, params);
    }

    public static String getString(String key, Object p1, Object p2) {
        Object[] params = new Object[]{p1, p2};
        return Msg.getString(key, params);
    }

    public static String getString(String key, Object[] p) {
        String format = key;
        if (bundle != null) {
            try {
                format = bundle.getString(key);
            }
            catch (MissingResourceException e) {
                format = key;
            }
        }
        return Msg.format(format, p);
    }

    private static String format(String format, Object[] params) {
        StringBuffer result = new StringBuffer();
        // Null arguments are rendered as "<null>" so that toString is never called on null.
        String[] parameters = new String[params.length];
        int start = 0;
        for (int i = 0; i < params.length; ++i) {
            if (params[i] == null) {
                parameters[i] = "<null>";
                continue;
            }
            parameters[i] = params[i].toString();
        }
        // Each pass finds the next '{' at or after start; text before it that is not consumed by a
        // branch below is copied when the loop ends.
        for (int openBraceIndex = format.indexOf(123, 0); openBraceIndex >= 0; openBraceIndex = format.indexOf(123, start)) {
            // A backslash escapes the brace: the backslash is dropped and a literal '{' is
            // emitted. For example, "a\{0}" gives "a" plus "{", and then the trailing "0}" is
            // copied, giving "a{0}".
            if (openBraceIndex != 0 && format.charAt(openBraceIndex - 1) == '\\') {
                if (openBraceIndex != 1) {
                    result.append(format.substring(start, openBraceIndex - 1));
                }
                result.append('{');
                start = openBraceIndex + 1;
                continue;
            }
            // Fewer than two characters follow this brace, so no {n} fits; the rest is copied and
            // start reaching the end stops the loop.
            if (openBraceIndex > format.length() - 3) {
                result.append(format.substring(start, format.length()));
                start = format.length();
                continue;
            }
            // Only one decimal digit counts as an index, so only arguments 0 to 9 can be
            // referenced; digit returns -1 for a non-digit.
            byte parameterIndex = (byte)Character.digit(format.charAt(openBraceIndex + 1), 10);
            if (parameterIndex >= 0 && format.charAt(openBraceIndex + 2) == '}') {
                result.append(format.substring(start, openBraceIndex));
                // For example, "{2}" with two arguments prints "<missing argument>" instead of
                // throwing.
                if (parameterIndex >= parameters.length) {
                    result.append("<missing argument>");
                } else {
                    result.append(parameters[parameterIndex]);
                }
                start = openBraceIndex + 3;
                continue;
            }
            // Not a placeholder, so the text up to and including the brace is copied and scanning
            // resumes after it.
            result.append(format.substring(start, openBraceIndex + 1));
            start = openBraceIndex + 1;
        }
        if (start < format.length()) {
            result.append(format.substring(start, format.length()));
        }
        return result.toString();
    }

    public static void setLocale(final Locale locale) {
        try {
            // The lookup runs inside doPrivileged so it uses this class's own permissions; if the
            // bundle is missing, bundle is set to null.
            bundle = (ResourceBundle)AccessController.doPrivileged(new PrivilegedAction(){

                public Object run() {
                    return ResourceBundle.getBundle("com.ibm.ive.installhandler.ExternalMessages", locale);
                }
            });
        }
        catch (MissingResourceException e) {
            bundle = null;
        }
    }

}
