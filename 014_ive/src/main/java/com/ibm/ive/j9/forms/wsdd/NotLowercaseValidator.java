package com.ibm.ive.j9.forms.wsdd;

import com.ibm.ive.wsdd.forms.controls.AbstractValidator;

/**
 * A validator which makes sure the text is not entirely lowercase.
 */
public class NotLowercaseValidator extends AbstractValidator {

	/**
	 * Create a new validator.
	 * 
	 * @param errorMessage The error message to use
	 */
	public NotLowercaseValidator(String errorMessage) {
		super(errorMessage, 2);
	}
	
	/**
	 * Accepts as soon as any character is not lowercase, so digits or symbols count; an empty
	 * string has no such character and is rejected.
	 */
	protected boolean accepts(Object value) {
		String val = (String)value;
		for (int idx = 0; idx < val.length(); idx++) {
			char next = val.charAt(idx);
			if (!Character.isLowerCase(next)) {
				return true;
			}
		}
		
		return false;
	}

}
