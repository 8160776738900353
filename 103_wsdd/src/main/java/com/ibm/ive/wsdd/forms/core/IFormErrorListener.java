package com.ibm.ive.wsdd.forms.core;

/**
 * Clients implement this interface to receive errors from a form control.
 */
public interface IFormErrorListener{
	
	/**
	 * Called when this <code>control</code> has errors.
	 * @param error Holds the important data for the error.
	 */
	public void setError(FormError error);
	
	/**
	 * Called if the control has been corrected.
	 * @param control The control that sent the error. If the <code>clearError</code>
	 * call does not belong to the <code>control</code> of <code>setError()</code>
	 * something went wrong.
	 */
	public void clearError(Object control);
}
