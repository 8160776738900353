package com.ibm.ive.p3mltools;

import org.eclipse.core.resources.IFile;

/**
 * Told by the P3mlValidator each time it has validated a .p3ml file (its problem markers are
 * then up to date).
 */
public interface IP3mlValidationListener {
	/**
	 * Called once per validated file, after its problem markers are updated.
	 */
	public void validationComplete(IFile file);
}
