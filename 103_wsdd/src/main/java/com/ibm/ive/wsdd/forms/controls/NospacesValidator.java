/*
 * Accepts a value only when it has no space character, and reports the resource message at the
 * priority given to the constructor.
 */
package com.ibm.ive.wsdd.forms.controls;

import com.ibm.ive.wsdd.forms.Messages;

public class NospacesValidator extends AbstractValidator{
	/**
	 * @param priority
	 */
	public NospacesValidator(int priority) {
		super(Messages.getString("NospacesValidator.Should_not_contain_spaces_1"),priority); //$NON-NLS-1$
	}
	/* (non-Javadoc)
	 * @see com.ibm.ive.wsdd.forms.controls.AbstractValidator#accepts(java.lang.Object)
	 */
	protected boolean accepts(Object value) {
		String val = (String) value;
		// Only the plain space is tested, so "a b" fails while a tab passes.
		if(val.indexOf(' ')==-1)
			return true;
		return false;
	}
}
