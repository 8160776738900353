/*
 * Validates the checked items of the exclusion dialog. It returns an error status with a localized
 * message unless at least one checked item is a workspace resource; otherwise it returns an OK
 * status with an empty message.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.editors.bndldesc;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;

/**
 * The add-exclusions dialog can be closed with OK once one or more resources are checked.
 */
public class ExclusionSelectionValidator implements ISelectionStatusValidator {

	public IStatus validate(Object[] selection) {
		boolean any = false;
		// A null selection skips the loop, which leaves any false and so produces the error
		// status.
		for (int i = 0; selection != null && i < selection.length; i++)
			any |= selection[i] instanceof IResource;
		if (!any)
			return new Status(IStatus.ERROR, CDSPlugin.getPluginId(), 0, CDSBundleToolUIMessages.getString("ExclusionSelectionValidator.error.Nothing_selected"), null); //$NON-NLS-1$
		return new Status(IStatus.OK, CDSPlugin.getPluginId(), 0, "", null); //$NON-NLS-1$
	}
}
