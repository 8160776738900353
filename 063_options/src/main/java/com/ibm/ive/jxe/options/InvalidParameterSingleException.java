/*
 * Reports a parameter error whose whole message is the type text given to the constructor; the
 * rejected value is kept but left out of the message.
 */
package com.ibm.ive.jxe.options;

public class InvalidParameterSingleException extends
		InvalidOptionParameterException {
    public static final String RESOURCE_NOT_ALLOWED = Messages.getString("SmartlinkerOptions.Resource_is_not_allowed_as_condition_type_1");
    public static final String NO_CONDITION_ALLOWED = Messages.getString("SmartlinkerOptions.Condition_not_allowed_2");
	
    private String fType ;
	public InvalidParameterSingleException(String val,String type){
		super(val);
		fType = type;
		
	}
	
	public String getMessage(){
		return fType;
	}

}
