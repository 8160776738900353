/*
 * Reports a value outside an allowed range by formatting the rejected value and the min and max
 * bounds into a localized message; IntegerSetter throws it with all three numbers as strings.
 */
package com.ibm.ive.jxe.options;

import java.text.MessageFormat;

public class InvalidRangeException extends
		InvalidOptionParameterException {
	private String fMin;
	private String fMax;
	private static final String messageFormat = Messages.getString("SmartlinkerOptions.Value_{0}_not_allowed,_should_be_in_range_{1}..{2}_1");
	
	public InvalidRangeException(String val, String min, String max){
		super(val);
		fMin = min;
		fMax = max;
	}

	public String getMessage(){
		return MessageFormat.format(messageFormat,new Object[] {getParsedValue(),fMin,fMax});
	}

}
