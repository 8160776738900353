package com.ibm.ive.jxe.options;

/**
 * The uuid of the output. Several options can share one value: an option made with another
 * one holds that one's value.
 */
public class J9UUIDOption {

	private J9UUIDOption fShared;
	private String fValue;

	public J9UUIDOption() {
	}

	/**
	 * Every read and write goes to the shared option, so either name sets the one value.
	 */
	public J9UUIDOption(J9UUIDOption shared, int index) {
		fShared= shared;
	}

	public boolean isSet() {
		return fShared != null ? fShared.isSet() : fValue != null;
	}

	public void setValue(String value) {
		if (fShared != null) {
			fShared.setValue(value);
		} else {
			fValue= value;
		}
	}

	public String toString() {
		// An unset value reads as "null".
		return fShared != null ? fShared.toString() : String.valueOf(fValue);
	}
}
