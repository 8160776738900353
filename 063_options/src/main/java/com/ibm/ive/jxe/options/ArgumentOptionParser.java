package com.ibm.ive.jxe.options;

/**
 * Parses options that expect an argument with the format: -<option> <argument>
 */
public class ArgumentOptionParser implements OptionParser {
	// the parser used for the argument
	private ObjectParser argParser;
	// the option name
	private String optName;

	/**
	 * True only when a token follows index argc, so args[argc + 1] can be read without going past
	 * the array.
	 */
	private boolean hasParameter(String[] arg, int argc) {
		if (arg.length > (argc + 1))
			return true;
		return false;
	}

	public ArgumentOptionParser(String optName, ObjectParser parser) {
		this.argParser = parser;
		// Stored lower case so the match in parse is case insensitive; the option character itself
		// is never checked.
		this.optName = optName.toLowerCase();
	}

	/**
	 * Strips the option character away and compares the remaining string to
	 * the option name. On a match the following argument is parsed.
	 */
	public ParseResult parse(String[] args, int argc)
			throws InvalidOptionException {
		Object parseResult;
		ParseResult result = null;
		// Returns null when the token is not this option, letting the caller try other parsers; on
		// a match the result index argc + 1 marks the argument as consumed.
		if (args[argc].substring(1).toLowerCase().equals(optName)) {
			try {
				if (!hasParameter(args, argc))
					throw new InvalidOptionException("missingParameter",
							args[argc]);
				parseResult = argParser.parse(args[argc + 1]);
				result = new ParseResult(parseResult, argc + 1);
			} catch (InvalidOptionParameterException e) {
				// Parameter failures are rewrapped under the option name.
				throw new InvalidOptionException(optName, e);
			}
		}
		return result;
	}

	public String optionBase() {
		return optName;
	}

	public String[] optNames() {
		return new String[] { new StringBuffer("-").append(optName).toString() };
	}
}
