package com.ibm.ive.smartlinker.viewer.parser;

/**
 * Parses a descriptor into a human readable format.
 * 
 *
 */

public class DescriptorParser {

	private static StringBuffer name = null;
	private static StringBuffer argumentsParsed = null;
	private static String arguments = null;

	/**
	 * Parse a descriptor for a human readable string.
	 * 
	 * @param descriptor method descriptor
	 * @return human readable method description
	 */
	public static String parse(String descriptor) {
		// Slashes become dots first, so a class descriptor such as "java/lang/String" comes out as
		// "java.lang.String" in every branch below.
		descriptor = descriptor.replace('/', '.');
		int firstIndex = descriptor.indexOf('(');
		// A '(' that is missing or at index 0 means there is no method name, so the text is
		// returned with only the slash replacement.
		if (firstIndex <= 0) // not a method
			return descriptor;
		// The search starts at the '(' so that only the argument list is cut out; any return type
		// after the ')' is dropped below.
		int lastIndex = descriptor.indexOf(')', firstIndex);
		if (lastIndex - firstIndex == 1) // no args
			return descriptor.substring(0, lastIndex + 1);
		// The result holds the name and the '(', e.g. "foo(" for "foo(I[Ljava/lang/String;)V",
		// which ends up as "foo(int,java.lang.String[])".
		name = new StringBuffer(descriptor.substring(0, firstIndex + 1));
		name.append(parseArguments(descriptor.substring(firstIndex + 1, lastIndex)));
		name.append(")");
		return name.toString();
	}

	/**
	 * Parses a method argument descriptor and converts each individual argument
	 * descriptor to a string representation.
	 * 
	 * @param arguments the argument part of a method descriptor
	 */
	private static String parseArguments(String arguments) {
		argumentsParsed = new StringBuffer();
		int arrayDepth = 0;
		boolean inClassName = false;
		// Each argument is written followed by a comma, and the final comma is removed after the
		// loop.
		for (int i = 0; i < arguments.length(); i++) {
			char currentChar = arguments.charAt(i);
			if ((currentChar == 'B') && (!inClassName)) { // byte
				argumentsParsed.append("byte,");
			} else if ((currentChar == 'C') && (!inClassName)) // unless in
				// class name char
				argumentsParsed.append("char,");
			else if ((currentChar == 'D') && (!inClassName)) // double
				argumentsParsed.append("double,");
			else if ((currentChar == 'F') && (!inClassName)) // float
				argumentsParsed.append("float,");
			else if ((currentChar == 'I') && (!inClassName)) // int
				argumentsParsed.append("int,");
			else if ((currentChar == 'J') && (!inClassName)) // long
				argumentsParsed.append("long,");
			else if ((currentChar == 'S') && (!inClassName)) // short
				argumentsParsed.append("short,");
			else if ((currentChar == 'Z') && (!inClassName)) // boolean
				argumentsParsed.append("boolean,");
			else if (currentChar == '[') { // array
				// '[' prefixes may repeat, e.g. "[[I" has a depth of 2 and becomes "int[][]".
				arrayDepth++;
				continue;
			} else if ((currentChar == 'L') && (!inClassName)) { // start class name
				// The 'L' itself is skipped, and letters that follow are copied as class-name
				// characters until ';'.
				inClassName = true;
				continue;
			} else if (currentChar == ';') { // end class name
				inClassName = false;
				argumentsParsed.append(","); // end single argument
			} else
				argumentsParsed.append(currentChar); // add argument char

			// Fill in the 'array[][]...[]' if there were any.
			if (arrayDepth > 0 && !inClassName) {
				argumentsParsed.deleteCharAt(argumentsParsed.length() - 1);
				for (int j = 0; j < arrayDepth; j++)
					argumentsParsed.append("[]");
				argumentsParsed.append(",");
				arrayDepth = 0;
			}
		}
		// remove trailing comma
		argumentsParsed.deleteCharAt(argumentsParsed.length() - 1);
		return argumentsParsed.toString();
	}
}
