package com.ibm.osg.service.prefs;

public class Text {
	public static final String PREFS_UNREGISTERED_EXCEPTION = "The preferences service has been unregistered";
	public static final String NAMES_READ_EXCEPTION = "Error trying to read User Preferences Names";
	public static final String REMOVE_NODE_ERROR_EXCEPTION = "Error trying to remove node";
	public static final String REMOVE_ROOT_NODE_EXCEPTION = "Can not remove root node";

	/**
	 * Substitutes arguments into simple format strings containing
	 * single-digit placeholders ({0} to {9}), without formatting cues.
	 *
	 * @param template format template (contains {0}, {1}, etc.)
	 * @param args list of arguments for this format
	 * @return the formatted String
	 */
	public static String format(String template, Object[] args) {
		if (template.indexOf('{') == -1) return template;
		char[] chars = template.toCharArray();
		int max = chars.length, pos = 0, start = 0;
		// The starting capacity is twice the template length, which only sets the first size of
		// the buffer.
		StringBuffer buf = new StringBuffer(max << 1);
		while (pos < max) {
			// Only a single digit between braces counts, so "{10}" and "{a}" are copied as they
			// are.
			if (chars[pos] == '{' && pos + 2 < max && chars[pos + 2] == '}' && Character.isDigit(chars[pos + 1])) {
				buf.append(chars, start, pos - start);
				int index = Character.digit(chars[pos + 1], 10);
				// An index past the end of args drops the placeholder, and a null argument appends
				// "null". For "a{1}b" with one argument the result is "ab".
				if (index < args.length) buf.append(args[index]);
				start = (pos += 3);
			} else
				pos++;
		}
		buf.append(chars, start, pos - start);
		return buf.toString();
	}
}
