/*
 * Holds the single highest-ranking FormError reported about one control during a check;
 * performErrorCheck builds one, lets checkErrors fill it, then reads hasError and getError.
 */
package com.ibm.ive.wsdd.forms.core;

public class ErrorCollector {
	private FormError highestPriorityError; 
	private IFormControl control;
	
	/**
	 * Constructor for ErrorCollector
	 */
	public ErrorCollector(IFormControl theControl) {
		clearError();
		this.control= theControl;
	}
	
	/**
	 * Removes an error.
	 */
	public void clearError() {
		highestPriorityError= null;
	}

	public void setError(String msg, int pri) {
		setError(new FormError(msg, pri, control, true));
	}
	public void setMessage(String msg, int priority) {
		setError(new FormError(msg, priority, control, false));
	}
	
	protected void setError(FormError error) {
		// Replaces the kept entry unless that entry ranks strictly higher: ties go to the later
		// call, and a critical priority 1 beats a non-critical priority 5.
		if (highestPriorityError == null || !highestPriorityError.hasHigherPriority(error)) {
			highestPriorityError= error;
		}
	}
	
	public FormError getError() {
		return highestPriorityError;
	}

	public boolean hasError() {
		if (highestPriorityError != null) {
			return true;
		} else {
			return false;
		}
	}
}
