/*
 * Turns slash-separated class names into dotted ones, e.g. "java/lang/Object" into
 * "java.lang.Object".
 */
package com.ibm.ive.jxe.options;

public class ClassnameParser implements ObjectParser {
	/**
	 * @see ObjectParser#parse
	 */
	public Object parse(String className) {
		return className.replace('/', '.');
	}
}
