package com.ibm.ive.wsdd.forms.controls;

import com.ibm.ive.wsdd.forms.core.ErrorCollector;

/**
 * Implementations add problems found in a value to the collector instead of throwing.
 */
public interface IValidator{
	
	/**
	 * Test value for problems and add any problems to the error collector
	 * 
	 * @param value Value to check
	 * @param collector Problems collected here
	 */
	public void checkErrors(Object value, ErrorCollector collector);
}
