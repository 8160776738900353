/*
 * Adds one form control per call, with or without an attached button.
 */
package com.ibm.ive.wsdd.forms.builder;

import com.ibm.ive.wsdd.forms.core.IButtonedControl;
import com.ibm.ive.wsdd.forms.core.IFormControl;

public interface IFormBuilder {
	
	public void createControl(IFormControl control);
	public void createButtoned(IButtonedControl control);
}
