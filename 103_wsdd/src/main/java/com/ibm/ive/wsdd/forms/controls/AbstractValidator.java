package com.ibm.ive.wsdd.forms.controls;

import com.ibm.ive.wsdd.forms.core.ErrorCollector;

/**
 * AbstractValidator is the base class of all validators. Subclasses should override
 * <code>accepts</code> to implement the validator using 
 * the given input.
 */

public abstract class AbstractValidator implements IValidator {
    private int priority;
    private String errorMessage;
    
    /**
     * Construct the validator with the given error message and priority
     */
    public AbstractValidator(String errorMessage, int priority) {
        this.errorMessage = errorMessage;
        this.priority = priority;
    }

    /**
     * Reports this validator's message if the given value is not accepted. Priorities of 3 and
     * above are reported as errors, lower ones as messages.
     */
    public void checkErrors(Object currentValue, ErrorCollector collector) {
        if (!accepts(currentValue)) {
            // The threshold is 3: a validator with priority 3 or more raises an error, and
            // anything lower only sets a message.
            if (priority >= 3)
                collector.setError(errorMessage, priority);
            else
                collector.setMessage(errorMessage, priority);
        }
        
    }

    /**
     * Returns true if the given value is acceptable
     */
    protected abstract boolean accepts(Object currentValue);

    /**
     * Returns this validator's error message.
     */
    public String getErrorMessage() {
        return errorMessage;
    }
    
    /**
     * Returns this validator's error priority.
     */
    public int getPriority() {
        return priority;
    }
    
    /**
     * Sets this validator's error message
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
    
    /**
     * Sets this validator's error priority 
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }
}
