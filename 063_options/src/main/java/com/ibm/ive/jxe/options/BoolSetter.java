package com.ibm.ive.jxe.options;

/**
 * Feeds parsed Boolean values into a BoolOption: an explicit set always marks it as set, while an
 * implicit one counts only when it differs from the default.
 */
class BoolSetter implements OptionSetter {
	private BoolOption toSet;

	public BoolSetter(BoolOption toSet) {
		this.toSet = toSet;
	}

	public void setOption(Object value) {
		this.toSet.setValue(value.equals(Boolean.TRUE));
	}

	public void setFullOption(Object value) {
		setOption(value);
	}

	/**
	 * Boolean.TRUE.equals tolerates null, which becomes false.
	 */
	public void setImplicit(Object value) {
		this.toSet.setImplicitValue(Boolean.TRUE.equals(value));
	}
	
	public void setParsingRules(boolean opt) {
	}

}
