package com.ibm.ive.eccomm.bde.base;

import com.ibm.ive.eccomm.bde.CDSPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * <code>BundleException</code> is thrown when an operation on a bundle, a bundle
 * server, a target or a client fails. It carries an error status.
 */
public class BundleException extends CoreException {

	public BundleException(IStatus status) {
		super(status);
	}

	public BundleException(String message) {
		this(message, null);
	}

	public BundleException(String message, Throwable exception) {
		// Severity is always ERROR with code 0. A null message is stored as empty text.
		super(new Status(IStatus.ERROR, CDSPlugin.PLUGIN_ID, 0, message == null ? "" : message, exception)); //$NON-NLS-1$
	}
}
