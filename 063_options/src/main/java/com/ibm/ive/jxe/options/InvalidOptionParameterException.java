/*
 * Abstract base for errors about a bad option value: it remembers the rejected text, and each
 * subclass builds its own message from it by overriding getMessage. It also declares string codes
 * naming kinds of parameter error.
 */
package com.ibm.ive.jxe.options;

public abstract class InvalidOptionParameterException extends OptionException {
	
    public static final String INVALID_NATIVE = "invalidNative";
    public static final String INVALID_RULE_NOCOND = "noConditionAllowed";
    public static final String INVALID_RULE_CONDTYPE = "conditionTypeInvalid";
    public static final String INVALID_RULE_COND_RESOURCE = "conditionTypeResource";
	public static final String INVALID_PROPERTY_VALUE = "invalidPropertyValue";
	public static final String INVALID_INTEGER_OPTION = "invalidInteger";
	public static final String INVALID_SEGMENT = "invalidSegment";
	public static final String INVALID_ADDRESS = "invalidAddress";
	
	/**
	 * Passed straight through from the constructor; IntegerParser can hand in null text here.
	 */
	private String fParsedValue;
	public InvalidOptionParameterException(String parsedValue){
		fParsedValue = parsedValue;
	}
	public String getParsedValue() {
		return fParsedValue;
	}

}
