/*
 * Forwards SWT focus events to a form focus listener, reporting the fixed control with true on
 * focus gained and false on focus lost; the event details are dropped.
 */
package com.ibm.ive.wsdd.internal.forms;

import com.ibm.ive.wsdd.forms.core.IFormControl;
import com.ibm.ive.wsdd.forms.core.IFormFocusListener;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

public class FormFocusAdapter implements FocusListener {
	
	private IFormControl control;
	private IFormFocusListener listener;
		
	public FormFocusAdapter(IFormFocusListener listener, IFormControl control) {
		this.control= control;
		this.listener= listener;
	}

	public void focusGained(FocusEvent e) {
		listener.focusEvent(control, true);
	} 
	
	public void focusLost(FocusEvent e) {
		listener.focusEvent(control, false);
	} 
	
}
