package com.ibm.ive.pgl.internal;

import com.ibm.ive.util.uri.URI;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * The messages of a package, read from the bundle named after the given
 * class's package and base name (a key without entry is then its own message),
 * or the strings of a document, read from prefix[_language[_COUNTRY]].properties
 * beside it (a key without entry then gives null).
 * "{0}".."{9}" in a message are replaced by the parameters.
 */
public class PGLMsg {
	public static final PGLMsg NLS = new PGLMsg(PGLMsg.class, "StringsExternalization"); //$NON-NLS-1$

	private ResourceBundle bundle;
	private Properties strings;

	public PGLMsg(Class owner, String baseName) {
		String name = owner.getName();
		// Keeps the package and its dot: PGLMsg with "StringsExternalization" gives
		// com.ibm.ive.pgl.internal.StringsExternalization; a class in no package gives the base
		// name alone.
		name = name.substring(0, name.lastIndexOf('.') + 1) + baseName;
		try {
			bundle = ResourceBundle.getBundle(name);
		} catch (MissingResourceException e) {
			// With no bundle, getString returns every key unchanged.
			bundle = null;
		}
	}

	public PGLMsg(URI document, String prefix) {
		Locale locale = Locale.getDefault();
		// Most specific first: prefix "msg" in locale fr_CA tries msg_fr_CA.properties, then
		// msg_fr.properties, then msg.properties.
		String[] names = {
			prefix + "_" + locale.getLanguage() + "_" + locale.getCountry() + ".properties", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			prefix + "_" + locale.getLanguage() + ".properties", //$NON-NLS-1$ //$NON-NLS-2$
			prefix + ".properties"}; //$NON-NLS-1$
		// Set before any file is tried, so strings is never null here: with no file found, every
		// key gives null.
		strings = new Properties();
		for (int i = 0; i < names.length; i++) {
			InputStream in = null;
			try {
				in = document.newWith(names[i]).openStream();
				if (in != null) {
					strings.load(in);
					// Only the first file that opens is loaded; return still runs the finally, so
					// the stream is closed.
					return;
				}
			} catch (IOException e) {
				// try the next, more general, file
			} catch (RuntimeException e) {
				// idem: the document's URI can't reach this name
			} finally {
				if (in != null) try { in.close(); } catch (IOException e) {}
			}
		}
	}

	public String getString(String key) {
		// A document's messages never fall back to the key; only the bundle form does.
		if (strings != null) return strings.getProperty(key);
		if (bundle == null) return key;
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	public String getString(String key, String param0) {
		return getString(key, new String[] {param0});
	}

	public String getString(String key, String param0, String param1) {
		return getString(key, new String[] {param0, param1});
	}

	public String getString(String key, String[] params) {
		String format = getString(key);
		// A missing entry stays null, and null params means no substitution.
		if (params == null || format == null) return format;
		StringBuffer result = new StringBuffer();
		int i = 0;
		while (i < format.length()) {
			char c = format.charAt(i);
			// Only single-digit places: "{10}" is copied as text.
			if (c == '{' && i + 2 < format.length() && format.charAt(i + 2) == '}'
				&& Character.isDigit(format.charAt(i + 1))) {
				int index = format.charAt(i + 1) - '0';
				// A place past the parameters becomes empty, so "{2}" with two parameters gives
				// ""; a null parameter appends "null".
				result.append(index < params.length ? params[index] : "");
				i += 3;
			} else {
				result.append(c);
				i++;
			}
		}
		return result.toString();
	}
}
