package com.ibm.ive.wsdd.forms.container;

import com.ibm.ive.wsdd.forms.core.FormError;
import com.ibm.ive.wsdd.forms.core.IFormControl;
import com.ibm.ive.wsdd.forms.core.IFormErrorListener;
import com.ibm.ive.wsdd.forms.core.IFormFocusListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The manager of the errors on a form. This class accumulates errors
 * from each control and presents the most appropriate error based 
 * on the current focus.
 * 
 *
 */
public class FormErrorHandler implements IFormFocusListener, IFormErrorListener {
	/**
	 * Incremented per added control, so errors from earlier-added controls sort first among equal
	 * priorities.
	 */
	private int orderIndex;
	private Map orderMap; // maps controls to Integers
	private FormErrorMap errors = new FormErrorMap();
	private IFormControl focus;
	private FormError lastError;
	private IFormErrorListener errorListener;

	/**
	 * Create a new FormErrorHandler.
	 */
	public FormErrorHandler() {
		super();
		orderIndex = 0;
		orderMap = new HashMap();
	}
	
	/**
	 * Adds a control to the set managed by the receiver. 
	 */
	public void addControl(IFormControl control) {
		orderMap.put(control, new Integer(orderIndex++));
		control.addFocusListener(this);
		control.addErrorListener(this);
	}

	public void clearError(Object errorKey) {
		errors.clearError(errorKey);
		updateErrorMessage();
	}
	public void setErrorListener(IFormErrorListener listener) {
		errorListener = listener;
	}
	public void setError(FormError theError) {
		// Errors keyed by something that was never added keep whatever order they already carry.
		Integer order = (Integer) orderMap.get(theError.getKey());
		if (order != null) {
			theError.setOrder(order.intValue());
		}
		errors.setError(theError);
		updateErrorMessage();
	}

	public void focusEvent(IFormControl control, boolean gainedFocus) {
		// Losing focus keeps the last focused control, so its error stays preferred until another
		// control gains focus.
		if (gainedFocus)
			focus = control;
		updateErrorMessage();
	}

	protected void updateErrorMessage() {
		FormError error = errors.getError(focus);
		setCurrentError(error);
	}

	protected void setCurrentError(FormError error) {
		// The listener is told only on a change, so repeated updates with the same error send
		// nothing.
		if (error != lastError) {
			if (errorListener != null) {
				if (error != null)
					errorListener.setError(error);
				else {
					// lastError is non-null here because error is null and differs from lastError.
					errorListener.clearError(lastError.getKey());
				}
			}
			lastError = error;
		}
		
	}

	public FormError getError() {
		return lastError;
	}
}
