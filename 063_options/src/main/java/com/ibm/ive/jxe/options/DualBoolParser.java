package com.ibm.ive.jxe.options;

/**
 * Parses an option that maps two strings to true and false respectively,
 * allowing one flag to enable and one to disable.
 */
class DualBoolParser implements OptionParser {
	String trueString;

	String falseString;

	public DualBoolParser(String trueValue, String falseValue) {
		this.trueString = trueValue.toLowerCase();
		this.falseString = falseValue.toLowerCase();
	}

	public ParseResult parse(String[] args, int argc) {
		String opt = args[argc];
		boolean val = false;
		// The leading character is dropped without being checked, and the rest is matched case
		// insensitively.
		opt = opt.substring(1).trim().toLowerCase();
		if (trueString.equals(opt)) {
			val = true;
		} else if (falseString.equals(opt)) {
			val = false;
		} else {
			// Null means the token is neither flag, so other parsers may try it.
			return null;
		}
		Boolean result = val ? Boolean.TRUE : Boolean.FALSE;
		return new ParseResult(result, argc);
	}

	public String optionBase() {
		return trueString;
	}

	public String[] optNames() {
		return new String[] {
				new StringBuffer("-").append(trueString).toString(),
				new StringBuffer("-").append(falseString).toString() };
	}

}
