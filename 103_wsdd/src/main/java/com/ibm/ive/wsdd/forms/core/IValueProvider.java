package com.ibm.ive.wsdd.forms.core;

/**
 * Implemented by controls whose value is read and written as an object of the type given by
 * getValueType.
 */
public interface IValueProvider {
	
	/**
	 * Returns the value of this provider.
	 * @return Object
	 */
	public Object getValue();
	
	/**
	 * Sets a value.
	 * @param value The value to set.
	 */
	public void setValue(Object value);	
	
	/**
	 * @return Returns the class for which the field is suitable.
	 */	
	public Class getValueType();


	/**
	 * Attaches an <code>IFormModifyListener</code> to a <code>this</code>.
	 * @param listener Listens for modify events.
	 */
	public void addModifyListener(IFormModifyListener listener);
}
