/*
 * Accepts any value and ignores it, so none of the setter calls changes any state.
 */
package com.ibm.ive.jxe.options;

class HelpSetter implements OptionSetter {

	public void setOption(Object value) {
	}

	public void setFullOption(Object value) {
		setOption(value);
	}

	public void setImplicit(Object value) {
		setOption(value);
	}

	public void setParsingRules(boolean opt) {
	}
}
