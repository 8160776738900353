package com.ibm.ive.jxe.options;

/**
 * Writes the value as it is (its text), in quotes.
 */
class NullSerializer implements ObjectSerializer {

	public boolean serialize(Object value, StringBuffer buffer) {
		// This never declines an item; a null value writes "null".
		buffer.append('"').append(value).append('"');
		return true;
	}
}
