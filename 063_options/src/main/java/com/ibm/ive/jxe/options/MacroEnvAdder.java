package com.ibm.ive.jxe.options;

import java.util.List;

/**
 * Sets the macroEnv option (-macroEnv NAME): the name is listed and the macro defined with the
 * value of the environment variable.
 */
class MacroEnvAdder extends ListOptionAdder {

	private MacroContainer fMacros;

	public MacroEnvAdder(MacroContainer macros, List list) {
		super(list);
		fMacros= macros;
	}

	public void setOption(Object value) throws OptionException {
		// The name is listed even when the environment variable is unset; then no macro is
		// defined.
		super.setOption(value);
		fMacros.macroEnvAdd((String) value);
	}
}
