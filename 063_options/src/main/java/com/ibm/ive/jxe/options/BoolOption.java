package com.ibm.ive.jxe.options;

/**
 * Class encapsulating a boolean value.
 */

public class BoolOption {

	private boolean set;

	private boolean myDefault;

	private boolean value;
	
	private IBoolProvider fDefaultProvider;

	/** Create a new bool with a default value */
	BoolOption(boolean defaultValue) {
		super();
		myDefault = defaultValue;
		value = defaultValue;
	}
	
	BoolOption(IBoolProvider defaultProvider) {
		super();
		fDefaultProvider = defaultProvider;
	}

	/** Set the default value implicitly */
	void setDefault(boolean defaultValue) {
		myDefault = defaultValue;
	}

	public boolean getValue() {
		boolean result;
		if (!set) {
			// Unset options take the provider's default when one was given, else the stored
			// default.
			result = fDefaultProvider == null ? myDefault : fDefaultProvider.getDefault();
		} else
			result = value;
		return result;
	}

	public boolean isSet() {
		return set;
	}

	public void setValue(boolean newValue) {
		value = newValue;
		set = true;
	}

	/**
	 * Set the value implicitly without setting the <code>set</code> variable. If
	 * the value differs from the default then <code>set</code> becomes set
	 */
	public void setImplicitValue(boolean newValue) {
		value = newValue;
		// Counts as set only when it differs from the default in effect: the provider's
		// default when one was given, else myDefault.
		set = value != (fDefaultProvider == null ? myDefault : fDefaultProvider.getDefault());
	}

}
