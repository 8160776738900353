package com.ibm.ive.eccomm.bde.base.internal;

import java.util.Map;

/**
 * Fills a name format such as "{bundleName}_{version}" from a map of variable
 * values. A variable the map does not hold is left as written.
 */
public class ExportNameGenerator {

	/**
	 * Example: "{bundleName}_{version}" with only bundleName=foo bound gives "foo_{version}". An
	 * empty format gives "".
	 */
	public static String bind(String format, Map bindings) {
		if (format == null)
			return ""; //$NON-NLS-1$
		StringBuffer result = new StringBuffer();
		int index = 0;
		while (index < format.length()) {
			int start = format.indexOf('{', index);
			int end = start < 0 ? -1 : format.indexOf('}', start);
			// A '{' without a later '}' is copied as written, together with the rest of the
			// format.
			if (start < 0 || end < 0) {
				result.append(format.substring(index));
				break;
			}
			result.append(format.substring(index, start));
			String name = format.substring(start + 1, end);
			Object value = bindings.get(name);
			if (value != null)
				result.append(value);
			else
				result.append(format.substring(start, end + 1));
			index = end + 1;
		}
		return result.toString();
	}
}
