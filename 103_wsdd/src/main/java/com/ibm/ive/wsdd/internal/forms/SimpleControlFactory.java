/*
 * Builds ISimpleControl instances reflectively from the class given at construction, calling its
 * no-argument constructor anew on each createControl call; every failure is reported as a
 * CoreException.
 */
package com.ibm.ive.wsdd.internal.forms;

import com.ibm.ive.wsdd.forms.FormsPlugin;
import com.ibm.ive.wsdd.forms.Messages;
import com.ibm.ive.wsdd.forms.core.ISimpleControl;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

public class SimpleControlFactory implements ISimpleControlFactory {
	
	private Class control;
	
	public SimpleControlFactory(Class controlClass) {
		this.control= controlClass;
	}

	/**
	 * @see com.ibm.ive.wsdd.internal.forms.ISimpleControlFactory#createControl()
	 */
	public ISimpleControl createControl() throws CoreException {
		try {
			Object result= control.newInstance();
			if (result instanceof ISimpleControl) {
				return (ISimpleControl) result;
			} else {
				// Thrown inside the try so the catch below wraps this case like a reflection
				// failure.
				throw new Exception(Messages.getString("SimpleControlFactory.Control_class_must_implement_ISimpleControl_1")); //$NON-NLS-1$
			}
		} catch (Exception e) {
			Plugin plugin= FormsPlugin.getDefault();
			// Plugin-id error status carrying the exception's text and the exception itself.
			IStatus status= new Status(IStatus.ERROR, plugin.getDescriptor().getUniqueIdentifier(), 0, e.toString(), e);
			throw new CoreException(status);
		}
	}

}
