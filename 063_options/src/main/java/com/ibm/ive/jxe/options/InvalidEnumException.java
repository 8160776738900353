/*
 * Reports a value outside a fixed set of choices, naming both the rejected text and the choices in
 * a localized message.
 */
package com.ibm.ive.jxe.options;

import java.text.MessageFormat;
import java.util.Arrays;

public class InvalidEnumException extends InvalidOptionParameterException{
    private String fAllowedValues [];
    private static final String messageFormat = Messages.getString("SmartlinkerOptions.Illegal_value_{0},_allowed_are_{1}_1");
    public InvalidEnumException(String illegalVal, String [] allowedValues){
        super(illegalVal);
        fAllowedValues = allowedValues;
    }
    public String getMessage(){
        // list the allowed values instead of the array's identity
        Object allowed = fAllowedValues != null ? Arrays.asList(fAllowedValues).toString() : null;
        // {0} gets the rejected text and {1} the bracketed list, or null if no array was given.
        return MessageFormat.format(messageFormat,new Object[] {getParsedValue(),allowed});
    }
}
