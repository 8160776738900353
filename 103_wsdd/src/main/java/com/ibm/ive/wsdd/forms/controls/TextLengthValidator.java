package com.ibm.ive.wsdd.forms.controls;

import com.ibm.ive.wsdd.forms.Messages;

import java.text.MessageFormat;

/**
 * Checks that a field has the exact number of chars.
 */
public class TextLengthValidator extends AbstractValidator{
	
	private int len;
	
	public TextLengthValidator(int requiredLength){
		// The message is built from the starting length; later calls to setLength change the check
		// but not the message.
		super(MessageFormat.format(Messages.getString("TextLengthValidator.This_field_must_contain_exactly_{0}_characters_1"),new String[]{""+requiredLength}), 3); //$NON-NLS-1$ //$NON-NLS-2$
		len = requiredLength;
	}
	
	public void setLength(int len){
		this.len = len;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ive.wsdd.forms.controls.AbstractValidator#accepts(java.lang.Object)
	 */
	protected boolean accepts(Object value) {
		String val = (String) value;
		if(val.length()==len)
			return true;
		return false;
	}
	
}
