/*
 * Every form of setting, full or implicit, stores the parsed String as the J9UUIDOption's value,
 * and rule parsing does not apply.
 */
package com.ibm.ive.jxe.options;

class J9UUIDSetter implements OptionSetter {

	private J9UUIDOption fOption;

	public J9UUIDSetter(J9UUIDOption option) {
		fOption= option;
	}

	public void setOption(Object value) {
		fOption.setValue((String) value);
	}

	public void setFullOption(Object value) {
		setOption(value);
	}

	public void setImplicit(Object value) {
		setOption(value);
	}

	public void setParsingRules(boolean parseRules) {
	}
}
