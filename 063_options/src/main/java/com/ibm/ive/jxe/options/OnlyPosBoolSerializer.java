package com.ibm.ive.jxe.options;

/**
 * Writes a boolean option that has no "-no" form: "-name" when it is set to true.
 */
class OnlyPosBoolSerializer implements OptionSerializer {

	private String fName;
	private BoolOption fOption;

	public OnlyPosBoolSerializer(String name, BoolOption option) {
		fName= name;
		fOption= option;
	}

	public void serialize(StringBuffer buffer) {
		// Nothing is written when the option is unset or false, not even a separator.
		if (fOption.isSet() && fOption.getValue()) {
			buffer.append('-').append(fName);
		}
	}
}
