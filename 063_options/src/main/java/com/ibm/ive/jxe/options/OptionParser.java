package com.ibm.ive.jxe.options;

/**
 * Recognizes one option on a command line.
 */
public interface OptionParser {

	/**
	 * Parses the option at args[argc]: null if it is not this option, else the option's value
	 * and the index of the last argument it used.
	 */
	public ParseResult parse(String[] args, int argc) throws InvalidOptionException;

	/**
	 * The name the option is known by.
	 */
	public String optionBase();

	/**
	 * The spellings of the option on a command line (null if it has none of its own).
	 */
	public String[] optNames();
}
