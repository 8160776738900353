package com.ibm.ive.jxe.options;

/**
 * String value option parser. Each entry of the table holds a value
 * followed by the string that selects it; parsing a string returns the
 * value associated with the matching string, ignoring case.
 */
public class StringIntParser implements ObjectParser {
	/**
	 * Each row holds the value at index 0 and its selecting string at index 1. When strings
	 * repeat, the first matching row wins.
	 */
	Object[][] fPossibleValues;
	/**
	 * Constructor that creates a StringIntParser
	 * @param possibleValues a two dimensional array which contains the values and their associated string values
	 */
	public StringIntParser(Object [][] possibleValues) {
		fPossibleValues = possibleValues;
	}

	public Object parse(String arg)
			throws InvalidOptionParameterException {
		for (int i = 0; i < fPossibleValues.length; i++) {
			String possibleValue = (String)fPossibleValues[i][1];
			if (possibleValue.equalsIgnoreCase(arg)) {
				return fPossibleValues[i][0];
			}
		}
		// On a failed match, the error lists every accepted string.
		String[] allowedValues = new String[fPossibleValues.length];
		for (int i = 0; i < allowedValues.length; i++)
			allowedValues[i] = (String) fPossibleValues[i][1];
		throw new InvalidEnumException(arg, allowedValues);
	}

}
