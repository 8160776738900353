package com.ibm.ive.wsdd.forms.core;

/**
 * Implemented to be notified if the user activates a control.
 */
public interface IActivateListener {
	/**
	 * Called with the control whose item the user opened.
	 */
	public void activated(IFormControl control);
}
