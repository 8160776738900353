package com.ibm.ive.jxe.options;

/**
 * This class describes a single String
 * valued option, to be used with the common option
 * parsers.
 */
public class StringOption {
	private String setVal = null;
	private String defaultVal;
	private boolean fImplicitlySet;
	/**
	 * Create the option with its default string
	 * @param defaultValue the default value
	 */
	public StringOption(String defaultValue) {
		this.defaultVal = defaultValue;
	}

	/**
	 * @return True if the value set
	 */
	public boolean isSet() {
		// Only an explicit setValue counts as set. Implicit setting changes the default, which
		// shows in getValue and isSetImplicitly instead.
		if (setVal != null)
			return true;
		return false;
	}

	/**
	 * Set the value to the parameter value.
	 */
	void setValue(String v) throws InvalidOptionException {
		this.setVal = v;
	}
	
	/**
	 * This replaces the default itself, so the earlier default is lost.
	 */
	void setImplicit(String val) {
		this.defaultVal = val;
		this.fImplicitlySet = true;
	}
	
	public boolean isSetImplicitly() {
		return fImplicitlySet;
	}
	
	/**
	 * @return string value of the string option
	 */
	public String getValue() {
		return setVal != null ? setVal : defaultVal;
	}
}
