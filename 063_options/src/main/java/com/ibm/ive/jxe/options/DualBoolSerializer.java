/*
 * Writes a set BoolOption as one of two distinct flags, "-" plus either the true text or the false
 * text; an unset option leaves the buffer unchanged.
 */
package com.ibm.ive.jxe.options;

class DualBoolSerializer implements OptionSerializer {
	private String trueString;

	private String falseString;

	private BoolOption boolOpt;

	public DualBoolSerializer(String trueValue, String falseValue,
			BoolOption boolOption) {
		this.trueString = trueValue;
		this.falseString = falseValue;
		this.boolOpt = boolOption;
	}

	public void serialize(StringBuffer buffer) {
		if (boolOpt.isSet()) {
			buffer.append('-');
			buffer.append(boolOpt.getValue() ? trueString : falseString);
		}
	}
}
