package com.ibm.ive.jxe.options;

/**
 * Default of a boolean option that is true when any of the options it follows is true.
 */
public class OrBoolProvider implements IBoolProvider {

	private BoolOption[] fOptions;

	public OrBoolProvider(BoolOption[] options) {
		fOptions= options;
	}

	public boolean getDefault() {
		// Current values are read on each call, so the default follows later changes; an empty
		// array gives false.
		for (int i= 0; i < fOptions.length; i++) {
			if (fOptions[i].getValue()) {
				return true;
			}
		}
		return false;
	}
}
