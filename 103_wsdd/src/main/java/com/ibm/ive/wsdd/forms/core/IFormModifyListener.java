package com.ibm.ive.wsdd.forms.core;

/**
 * Informs the listener when the value of a <code>IValueProvider</code> changes.
 */
public interface IFormModifyListener {
	
	/**
	 * Called when the value has changed since the last invocation of the listener.
	 * @param provider Changed value.
	 */
	public void modifyEvent(IValueProvider provider, boolean commitValue);
	
}
