/*
 * Writes "-uuid " followed by the option's string form when the uuid option is set, and nothing
 * otherwise.
 */
package com.ibm.ive.jxe.options;

class UUIDSerializer implements OptionSerializer {
	private OptionAccess options;

	UUIDSerializer(OptionAccess optionAccess) {
		this.options = optionAccess;
	}
	public void serialize(StringBuffer buffer) {
		J9UUIDOption opt = (J9UUIDOption) options.getOptionValue("uuid");
		if (opt.isSet()) {
			buffer.append('-');
			buffer.append("uuid");
			buffer.append(' ');
			buffer.append(opt.toString());
		}
	}
}
