package com.ibm.ive.exml.parser;

import java.util.Hashtable;

/**
 * Gives the value of a character reference: a named entity of its table, or a numeric
 * reference "#65" / "#x41".
 */
public class CharDecoder {
	Hashtable values = new Hashtable();

/**
 * A decoder knowing the five entities predefined by XML.
 */
public static CharDecoder forXml() {
	CharDecoder decoder = new CharDecoder();
	decoder.values.put("amp", "&");
	decoder.values.put("lt", "<");
	decoder.values.put("gt", ">");
	decoder.values.put("quot", "\"");
	decoder.values.put("apos", "'");
	return decoder;
}

/**
 * Answers the text that the reference stands for, or null when it is unknown.
 */
public String getCharValue(String charName) {
	// A lone "#" is looked up in the table as a name.
	if (charName.length() > 1 && charName.charAt(0) == '#') {
		try {
			// Only a lowercase x marks hex: "#x41" gives "A", while "#X41" fails to parse and
			// gives null.
			int code = charName.charAt(1) == 'x'
				? Integer.parseInt(charName.substring(2), 16)
				: Integer.parseInt(charName.substring(1));
			// The cast keeps the low 16 bits, so "#x1F600" gives U+F600.
			return String.valueOf((char) code);
		} catch (NumberFormatException e) {
			return null;
		}
	}
	return (String) values.get(charName);
}
}
