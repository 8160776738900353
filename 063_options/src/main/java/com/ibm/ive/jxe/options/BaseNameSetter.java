/*
 * Adapts the generic OptionSetter calls to BaseName: explicit and full settings go through
 * BaseName.setValue, implicit ones through setImplicit, and parsing-rule changes are ignored.
 */
package com.ibm.ive.jxe.options;

class BaseNameSetter implements OptionSetter {

	private BaseName fBase;

	public BaseNameSetter(BaseName base) {
		fBase = base;
	}

	/**
	 * Any non-String value, including null, raises a RuntimeException with a localized message
	 * rather than the declared checked exception.
	 */
	private String getString(Object value)
			throws InvalidOptionParameterException {
		if (value instanceof String)
			return (String) value;
		throw new RuntimeException(
				Messages
						.getString("SmartlinkerOptions.Setting_base_name_with_a_non_string_val_1")); //$NON-NLS-1$
	}

	public void setFullOption(Object value) throws OptionException {
		setOption(value);
	}

	public void setOption(Object value) throws OptionException {
		fBase.setValue(getString(value));
	}

	public void setImplicit(Object value)
			throws InvalidOptionParameterException {
		fBase.setImplicit(getString(value));
	}

	public void setParsingRules(boolean opt) {
	}
}
