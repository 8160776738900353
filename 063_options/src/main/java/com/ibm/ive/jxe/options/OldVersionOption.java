package com.ibm.ive.jxe.options;

/**
 * The boolean option that asks the linker for the output of its older version.
 */
public class OldVersionOption extends BoolOption {

	public OldVersionOption(OptionAccess options, Boolean defaultValue, boolean recursive) {
		// The default must not be null.
		super(defaultValue.booleanValue());
	}
}
