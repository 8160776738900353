/*
 * Formats the unparsable text and the expected type's name, such as "integer" from IntegerParser,
 * into a localized message. The pattern is loaded once per instance, not once per class.
 */
package com.ibm.ive.jxe.options;

import java.text.MessageFormat;

/**
 * This exception thrown when a value could not be parsed.
 */
public class InvalidValueException extends InvalidOptionParameterException {
	private String fUnparsable;
	private String fType;
	private String messageFormat = Messages.getString("SmartlinkerOptions.Could_not_parse_{0}_as_{1}_value_1");
	public InvalidValueException(String val,String type){
		super(val);
		fType = type;
	}
	
	public String getMessage(){
		return MessageFormat.format(messageFormat,new Object[] {getParsedValue(),fType});
	}

}
