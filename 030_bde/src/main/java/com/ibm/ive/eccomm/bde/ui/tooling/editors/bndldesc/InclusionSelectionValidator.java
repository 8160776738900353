/*
 * Validates the inclusion dialog. A null or empty selection gives an error status with a localized
 * message, and any non-empty selection gives OK, whatever the element types are.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.editors.bndldesc;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;

/**
 * The add-inclusions dialog can be closed with OK once something is checked.
 */
public class InclusionSelectionValidator implements ISelectionStatusValidator {

	public IStatus validate(Object[] selection) {
		if (selection == null || selection.length == 0)
			return new Status(IStatus.ERROR, CDSPlugin.getPluginId(), 0, CDSBundleToolUIMessages.getString("InclusionSelectionValidator.error.Nothing_selected"), null); //$NON-NLS-1$
		return new Status(IStatus.OK, CDSPlugin.getPluginId(), 0, "", null); //$NON-NLS-1$
	}
}
