/*
 * Receives focus gained or lost notices, naming the control concerned.
 */
package com.ibm.ive.wsdd.forms.core;

public interface IFormFocusListener {

	public void focusEvent(IFormControl control, boolean gainedFocus);
}
