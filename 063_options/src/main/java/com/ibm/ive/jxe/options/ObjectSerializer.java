package com.ibm.ive.jxe.options;

/**
 * Writes the value of an option's parameter; false if there is nothing to write.
 */
public interface ObjectSerializer {
	/**
	 * On false, a list writer removes the item's whole line.
	 */
	public boolean serialize(Object value, StringBuffer buffer) throws InvalidOptionParameterException;
}
