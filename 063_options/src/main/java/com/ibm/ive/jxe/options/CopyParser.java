/*
 * Returns the argument string unchanged, for options whose value needs no conversion.
 */
package com.ibm.ive.jxe.options;

public class CopyParser implements ObjectParser {
	/**
	 * @see ObjectParser#parse
	 */
	public Object parse(String val) {
		return val;
	}
}
