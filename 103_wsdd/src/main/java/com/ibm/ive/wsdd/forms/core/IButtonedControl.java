package com.ibm.ive.wsdd.forms.core;

import org.eclipse.swt.widgets.Composite;

/**
 * Implemented by controls that are created together with a button.
 */
public interface IButtonedControl extends IFormControl {

	/**
	 * Creates the control together with its button in the given parent.
	 */
	public void createButtoned(Composite parent);

}
