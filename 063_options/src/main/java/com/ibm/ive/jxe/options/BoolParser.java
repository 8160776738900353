/*
 * Recognizes a boolean flag and its negated form, case-insensitively, and returns TRUE or FALSE
 * without consuming a following argument.
 */
package com.ibm.ive.jxe.options;

class BoolParser implements OptionParser {
	private String base; // case insensitive

	public BoolParser(String base) {
		this.base = base.toLowerCase();
	}

	public ParseResult parse(String[] args, int argc) {
		ParseResult result = null;
		String opt = args[argc];
		// The length test allows only "-" plus the base or a three-character prefix plus the base,
		// e.g. base "verbose" matches "-verbose" and "-noverbose".
		if (opt.toLowerCase().endsWith(base)
				&& (opt.length() == base.length() + 1 || opt.length() == base
						.length() + 3)) {
			boolean val = true;
			if (opt.startsWith("-no")) {
				val = false;
			}
			result = new ParseResult(val ? Boolean.TRUE : Boolean.FALSE, argc);
		}
		return result;
	}

	public String optionBase() {
		return base;
	}

	public String[] optNames() {
		return new String[] { new StringBuffer("-").append(base).toString(),
				new StringBuffer("-no").append(base).toString() };
	}
}
