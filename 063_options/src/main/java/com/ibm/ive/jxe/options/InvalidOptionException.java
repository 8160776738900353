package com.ibm.ive.jxe.options;

/**
 * This exception is used to return errors related to incorrect input
 * of jxe options.
 */

public class InvalidOptionException extends OptionException {
    private String fOptName; // the name of the offending option
    private InvalidOptionParameterException fParseException;
    
    /**
     * Types of Exceptions
     */
     // the option is not a valid option
    public static final String INVALID_OPTION_UNKNOWN = "unknownOption";
    // this option can't exist in this context
    public static final String INVALID_OPTION_CONTEXT = "invalidContext";
    public static final String INVALID_PARAMETER = "invalidParameter";
    public static final String INVALID_MISSING_PARAMETER = "missingParameter";    
    public static final String OPTIONS_FILE_NOT_FOUND = "optionsFileNotFound";
    public static final String OPTIONS_FILE_EXCEPTION = "optionsFileException";    
    public static final String MESSAGE_EXCEPTION = "message";
    
    private String fExceptionType = null;

    /**
     * InvalidOption constructor.
     * @param optName
     * @param e
     */
    public InvalidOptionException(String optName, InvalidOptionParameterException e) {
        this.fParseException = e;
        this.fOptName = optName;
        this.fExceptionType = INVALID_PARAMETER;
    }

    /**
     * Note the order: type first, then option name, the reverse of the other constructor.
     */
    public InvalidOptionException(String exType, String optName) {
        this.fExceptionType = exType;
        this.fOptName = optName;
    }

    public String getType() {
        return this.fExceptionType;
    }

    public String getOptName() {
        return fOptName;
    }

    public String getMessage() {
        // Without a parse cause, the message ends with an empty detail after the type.
        return Messages.getString("SmartlinkerOptions.Error_parsing__8") + fOptName + ": " + this.fExceptionType + ": " + (fParseException != null ? fParseException.getMessage() : "");
    }

    /**
     * Method getParseException.
     * @return InvalidOptionParameterException
     */
    public InvalidOptionParameterException getParseException() {
        return fParseException;
    }

}
