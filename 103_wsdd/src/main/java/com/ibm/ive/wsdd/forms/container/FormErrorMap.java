package com.ibm.ive.wsdd.forms.container;

import com.ibm.ive.wsdd.forms.core.FormError;
import com.ibm.ive.wsdd.forms.core.IFormErrorListener;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A set of errors that associates an error with a particular
 * key. Retorieves errors based on priority.
 * 
 *
 */
public class FormErrorMap implements IFormErrorListener {
	private Hashtable errors = new Hashtable();
	
	/**
	 * Gets the <code>FormError</code> associated with an
	 * <code>errorKey</code>.
	 */
	public FormError getErrorFor(Object errorKey) {
		return (FormError)errors.get(errorKey);
	}
	/**
	 * Returns the current error, considering the current focus.
	 * The alogrithm used is that an error for the focus will 
	 * <b>always</b> be presented, unless there are higher priority
	 * errors; but other controls cannot interfere if
	 * the current focus does not have an error (unless another error
	 * is of a higher priority). At this point, the most restrictive
	 * error will be returned.
	 * @return FormError null or the error.
	 */
	public FormError getError(Object currentFocus) {
		// Focus can only raise its own error to the top when it is not outranked by a strictly
		// higher priority error.
		FormError highestPriorityError = getError();
		if (highestPriorityError != null && currentFocus != null) {
			FormError focusError = getErrorFor(currentFocus);
			// Ties go to the focused control's error, so with equal priorities it wins over an
			// earlier control's error.
			if (focusError != null && !highestPriorityError.hasHigherPriority(focusError)) {
				highestPriorityError = focusError;
			}
		}
		return highestPriorityError;
	}
	/**
	 * Get the highest priority error; among equal priorities, the earliest one.
	 * @return FormError null or the error.
	 */
	public FormError getError() {
		FormError highestPriorityError = null;
		for (Enumeration iter = errors.elements(); iter.hasMoreElements();) {
			FormError next = (FormError)iter.nextElement();
			// Hashtable order is arbitrary, so the order field alone decides ties; two errors with
			// equal priority and order resolve by enumeration order.
			if (highestPriorityError == null 
				|| next.hasHigherPriority(highestPriorityError) // higher priority
				|| (!highestPriorityError.hasHigherPriority(next)
					&& highestPriorityError.getOrder() > next.getOrder())) // same priority, and comes earlier in the list
				highestPriorityError = next;
		}

		return highestPriorityError;
	}
	public void setError(FormError error) {
		// One error per key; a new error for the same key replaces the old one.
		errors.put(error.getKey(), error);
	}
	/**
	 * Remove any errors associated with <code>errorKey</code>
	 * @param errorKey Object The value associated with the error (usually the associated control).
	 */
	public void clearError(Object errorKey) {
		errors.remove(errorKey);
	}
	/**
	 * Remove all errors.
	 */
	public void clearAllErrors() {
		errors.clear();
	}
	public void setMessage(Object control, String error, int priority) {
		errors.put(control, new FormError(error, priority, control, false));
	}
}
