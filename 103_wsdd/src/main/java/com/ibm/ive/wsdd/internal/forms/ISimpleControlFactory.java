/*
 * Abstracts creation of ISimpleControl instances, letting failures surface as CoreException.
 */
package com.ibm.ive.wsdd.internal.forms;

import com.ibm.ive.wsdd.forms.core.ISimpleControl;

import org.eclipse.core.runtime.CoreException;

public interface ISimpleControlFactory {
	
	/**
	 * Creates a control.
	 */	
	ISimpleControl createControl() throws CoreException;
	

}
