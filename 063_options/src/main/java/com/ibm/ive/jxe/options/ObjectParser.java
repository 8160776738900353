package com.ibm.ive.jxe.options;

/**
 * Turns the text of an option's parameter into its value.
 */
public interface ObjectParser {
	/**
	 * Throws when the text is not a valid value for the option.
	 */
	public Object parse(String text) throws InvalidOptionParameterException;
}
