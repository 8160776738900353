/*
 * Parses a hexadecimal string into a Long. The string may have surrounding spaces and a 0x or 0X
 * prefix. Bad input is reported as an InvalidValueException tagged "hex".
 */
package com.ibm.ive.jxe.options;

public class HexParser implements ObjectParser {
	private static final String parseType = "hex"; // error message

	/**
	 * Always throws; the callers below rely on this to stop parsing at the first bad input.
	 */
	public void parseError(String parseValue)
			throws InvalidOptionParameterException {
		throw new InvalidValueException(parseValue, parseType);
	}

	/**
	 * @see ObjectParser#parse
	 */
	public Object parse(String opt) throws InvalidOptionParameterException {
		String string = opt.trim().toUpperCase();
		if (string.startsWith("0X")) {
			string = string.substring(2);
		}
		long value;
		// A bare "0x" or a blank string leaves no digits and is rejected.
		if (string.length() == 0) {
			parseError(opt);
		}
		value = 0;
		char chars[] = string.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// Each digit shifts the sum four bits left and adds its value, e.g. "1F" gives 1*16+15
			// = 31; beyond sixteen digits the high bits are shifted out.
			value = value << 4;
			switch (chars[i]) {
			case '0':
				value += 0;
				break;
			case '1':
				value += 1;
				break;
			case '2':
				value += 2;
				break;
			case '3':
				value += 3;
				break;
			case '4':
				value += 4;
				break;
			case '5':
				value += 5;
				break;
			case '6':
				value += 6;
				break;
			case '7':
				value += 7;
				break;
			case '8':
				value += 8;
				break;
			case '9':
				value += 9;
				break;
			case 'A':
				value += 10;
				break;
			case 'B':
				value += 11;
				break;
			case 'C':
				value += 12;
				break;
			case 'D':
				value += 13;
				break;
			case 'E':
				value += 14;
				break;
			case 'F':
				value += 15;
				break;
			default:
				parseError(opt);
			}
		}
		return new Long(value);
	}
}
