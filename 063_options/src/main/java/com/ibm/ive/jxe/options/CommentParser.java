/*
 * Accepts any argument starting with "#" as a comment and returns the whole argument as the value
 * without consuming a following argument; other arguments yield null.
 */
package com.ibm.ive.jxe.options;

/**
 * Parses a line commented with #..
 */
public class CommentParser implements OptionParser {
	public ParseResult parse(String[] args, int currentArgCount)
			throws InvalidOptionException {
		ParseResult result = null;
		if (args[currentArgCount].startsWith("#")) {
			result = new ParseResult(args[currentArgCount], currentArgCount);
		}
		return result;
	}

	public String optionBase() {
		return "#";
	}

	public String[] optNames() {
		return null;
	}
}
