package com.ibm.ive.jxe.options;

import java.text.MessageFormat;

/**
 * This object is thrown if ${foo} is used as a variable and there is no "foo" environment variable.
 */
public class InvalidEnvException extends InvalidOptionParameterException {
	/**
	 * Filled with the variable name taken from the parsed value.
	 */
	private static final String envFormat = Messages.getString("SmartlinkerOptions.Environment_variable_{0}_is_not_set_1");
	
	public InvalidEnvException(String val){
		super(val);
	}
	
	public String getMessage(){
		return MessageFormat.format(envFormat,new Object[] {getParsedValue()});
	}

}
