package com.ibm.ive.jxe.options;

import java.util.List;

/**
 * Sets the macro option (-macro name=value): the definition is listed and the macro defined.
 */
class MacroAdder extends ListOptionAdder {

	private MacroContainer fMacros;

	public MacroAdder(MacroContainer macros, List list) {
		super(list);
		fMacros= macros;
	}

	public void setOption(Object value) throws OptionException {
		// The value must be a PropertyValue. A later definition of the same name replaces the
		// value.
		super.setOption(value);
		PropertyValue definition= (PropertyValue) value;
		fMacros.macroAdd(definition.getName(), definition.getValue());
	}
}
