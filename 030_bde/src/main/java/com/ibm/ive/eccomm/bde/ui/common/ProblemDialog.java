package com.ibm.ive.eccomm.bde.ui.common;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows the problems (errors, warnings or infos, as the display mask selects) a bundle operation
 * collected in a status, with their details.
 */
public class ProblemDialog extends ErrorDialog {

	public ProblemDialog(Shell parentShell, String dialogTitle, String message, IStatus status, int displayMask) {
		// The display mask picks which severities are shown, e.g. IStatus.ERROR | IStatus.WARNING.
		super(parentShell, dialogTitle, message, status, displayMask);
	}

	/**
	 * Opens the dialog on the status; answers the dialog's return code.
	 */
	public static int open(Shell parent, String title, String message, IStatus status, int displayMask) {
		ProblemDialog dialog = new ProblemDialog(parent, title, message, status, displayMask);
		// JFace opens the dialog only if the status has a severity in the mask. Otherwise it
		// answers OK without showing anything.
		return dialog.open();
	}
}
