/*
 * Writes one option as "-name argument" into a shared buffer and hands the argument to an
 * ObjectSerializer. When that serializer reports that it wrote nothing, everything appended since
 * the start is removed again, so no bare flag remains.
 */
package com.ibm.ive.jxe.options;

public class ArgumentOptionSerializer implements OptionSerializer {
	private ObjectSerializer mySerializer;

	private String myOption;

	private Object myArgument;

	public ArgumentOptionSerializer(String optName, Object argument,
			ObjectSerializer serializer) {
		myOption = optName;
		mySerializer = serializer;
		myArgument = argument;
	}

	public void serialize(StringBuffer buffer) throws InvalidOptionException {
		try {
			int start = buffer.length();
			buffer.append('-');
			buffer.append(myOption);
			buffer.append(' ');
			if (!mySerializer.serialize(myArgument, buffer)) {
				buffer.delete(start, buffer.length());
			}

		} catch (InvalidOptionParameterException e) {
			throw new InvalidOptionException("invalidParameter", e);
		}
	}
}
