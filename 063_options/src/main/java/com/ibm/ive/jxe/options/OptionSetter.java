package com.ibm.ive.jxe.options;

/**
 * Sets the value of one option.
 */
public interface OptionSetter {

	/** Sets (or, for a list, adds) the value, as given on a command line. */
	public void setOption(Object value) throws OptionException;

	/** Sets the whole value (for a list: all its items). */
	public void setFullOption(Object value) throws OptionException;

	/** Sets the value as one that follows from other options (not written out as set). */
	public void setImplicit(Object value) throws OptionException;

	/** Whether rules (include/exclude patterns) are taken in. */
	public void setParsingRules(boolean parseRules);
}
