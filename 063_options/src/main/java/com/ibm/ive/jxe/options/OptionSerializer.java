package com.ibm.ive.jxe.options;

/**
 * Writes one option (nothing if it is not set) as command line text.
 */
public interface OptionSerializer {
	/**
	 * Appends to the buffer, which is never cleared here.
	 */
	public void serialize(StringBuffer buffer) throws InvalidOptionException;
}
