/*
 * Builds a text field for a four-character Palm creator ID. The constructor caps input at four
 * characters and registers validators for exact length, not-entirely-lowercase text and no spaces.
 * checkErrors then adds a character-range check on top of the inherited validator checks.
 */
package com.ibm.ive.j9.forms.wsdd;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.wsdd.forms.controls.AbstractValidator;
import com.ibm.ive.wsdd.forms.controls.NospacesValidator;
import com.ibm.ive.wsdd.forms.controls.TextFormControl;
import com.ibm.ive.wsdd.forms.controls.TextLengthValidator;
import com.ibm.ive.wsdd.forms.core.BaseControl;
import com.ibm.ive.wsdd.forms.core.ErrorCollector;

/**
 * Allows the user to specify a Palm creator ID.
 */
public class PalmCreatorIdControl extends TextFormControl {
	public PalmCreatorIdControl(long flags) {
		super(flags);
		this.setLabel(J9Plugin.getString("PalmCreatorIdControl.&Creator_ID_1")); //$NON-NLS-1$
		setTextLimit(4);
		setRequiredErrorMsg(J9Plugin.getString("PalmCreatorIdControl.Enter_a_string_to_uniquely_identify_your_app_on_the_device_2")); //$NON-NLS-1$
		
		TextLengthValidator lengthValidator = new TextLengthValidator(4);
		lengthValidator.setErrorMessage(J9Plugin.getString("PalmCreatorIdControl.Creator_IDs_must_be_exactly_4_characters_long_3"));	 //$NON-NLS-1$
		addValidator(lengthValidator);
		
		// Rejects only when every character is lowercase: "abcd" fails, while "abcD" or "ab1d"
		// passes, since a digit is not lowercase.
		addValidator(new NotLowercaseValidator(J9Plugin.getString("PalmCreatorIdControl.Entirely_lowercase_creator_IDs_are_reserved_by_Palm,_Inc._4"))); //$NON-NLS-1$
		addValidator(new NospacesValidator(3));
	}
	
	/**
	 * @see com.ibm.ive.wsdd.forms.core.BaseControl#checkErrors(com.ibm.ive.wsdd.forms.core.ErrorCollector)
	 */
	public void checkErrors(ErrorCollector collector) {
		super.checkErrors(collector);
	    String text = getText();
	    int len = text.length();
	    if (len > 0) {
	    	for (int idx = 0; idx < len; idx++) {
	    		char next = text.charAt(idx);
	    		// The allowed range is 33 to 127 inclusive, so a space (32) or any non-ASCII
	    		// character raises the error. Empty text skips the loop, leaving the
	    		// required-value check to the superclass.
	    		if (next < 33 || next > 127) {
	    			collector.setError(Messages.getString("PalmCreatorIdControl.Creator_IDs_may_only_contain_characters_in_the_range_ASCII_33-127_1"), 3); //$NON-NLS-1$
	    		}
	    	}
	    }
	}

}
