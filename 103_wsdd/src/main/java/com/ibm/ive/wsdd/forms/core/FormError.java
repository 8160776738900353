package com.ibm.ive.wsdd.forms.core;

import com.ibm.ive.wsdd.forms.Messages;
import com.ibm.ive.wsdd.forms.controls.ControlUtil;

import java.text.MessageFormat;

/**
 * An error or message reported by a form control, ranked first by criticality and then by
 * priority.
 */
public class FormError {

	private int priority;
	
	/**
	 * Order of this error among the errors of the control; -1 if not set.
	 */
	private int order;
	
	/**
	 * Describes the error in english.
	 */
	private String description;
	
	/**
	 * Usually the reporting control; toString uses it to prefix the text with the control's label.
	 */
	private Object key;

	private boolean fCritical;
	

	public FormError(String description, int priority, Object errorKey, boolean critical) {
		this.priority= priority;
		this.order= -1;
		this.description= description;
		this.key= errorKey;
		this.fCritical= critical;
	}
	
	/**
	 * Sets the order of this error in relation to the
	 * other errors this control has.
	 * @param order Defines order of conditions within this
	 * <code>IFormControl</code>.
	 */
	public void setOrder(int order) {
		this.order= order;
	}

	/**
	 * @return Returns the order.
	 */
	public int getOrder() {
		return order;
	}
	/**
	 * @return Returns the key.
	 */
	public Object getKey() {
		return key;
	}
	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @return Returns the priority.
	 */
	public int getPriority() {
		return priority;
	}
	
	public boolean isCritical() {
		return fCritical;
	}
	
	/**
	 * Returns if the receiver of the method has a higher priority
	 * than the given error.
	 */
	public boolean hasHigherPriority(FormError other) {
		// Criticality decides first; priority numbers are compared only when both errors have the
		// same criticality.
		if (isCritical() && !other.isCritical()) {
			return true;
		} else if (isCritical() == other.isCritical() && this.getPriority() > other.getPriority()) {
			// A larger number means higher priority. Equal priorities return false, so neither
			// error outranks the other.
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the error string, prefixed with the readable label of the
	 * control if the key is a control with a label.
	 */
	public String toString() {
		String fieldDescription= ""; //$NON-NLS-1$
		// Keys that are not form controls, or controls with an empty readable label, give the bare
		// description.
		if (key != null && key instanceof IFormControl) {
			fieldDescription= ControlUtil.getReadableLabel(((IFormControl)key).getLabel());
		}
		if (fieldDescription.length() > 0) {
			String[] msgargs={fieldDescription, description};
			return MessageFormat.format(Messages.getString("FormError.{0}__{1}_3"), msgargs); //$NON-NLS-1$
		} else {
			return description;
		}
	}
}
