/*
 * Shows an IStatus in an error dialog whose icon follows the status severity. The static
 * openStatus helpers build the dialog and return the result of open. The four-argument form shows
 * details for every severity by passing a mask of INFO, OK, WARNING and ERROR.
 */
package com.ibm.ive.j9;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

public class DialogIStatus extends ErrorDialog {
	/**
	 * Kept separately because the icon is chosen from this status's severity.
	 */
	private IStatus status;

	public DialogIStatus(Shell parentShell, String dialogTitle, String message,	IStatus status, int displayMask) {
		super(parentShell, dialogTitle, message, status, displayMask);
		this.status= status;
	}
	
	protected Image getImage() {
		int severity= status.getSeverity();
		if (severity == IStatus.ERROR)
			return JFaceResources.getImageRegistry().get("dialog_error_image"); //$NON-NLS-1$
		if (severity == IStatus.WARNING)
			return JFaceResources.getImageRegistry().get("dialog_warning_image"); //$NON-NLS-1$
		if (severity == IStatus.INFO)
			return JFaceResources.getImageRegistry().get("dialog_info_image"); //$NON-NLS-1$
		if (severity == IStatus.OK)
			return JFaceResources.getImageRegistry().get("dialog_question_image"); //$NON-NLS-1$
		// Reached for CANCEL or any other severity, and gives no icon.
		return null;
	}
	
	public static int openStatus(Shell parent, String dialogTitle, String message, IStatus status) {
		return openStatus(parent, dialogTitle, message, status,	IStatus.INFO  | IStatus.OK | IStatus.WARNING | IStatus.ERROR);
	}

	public static int openStatus(Shell parentShell,	String title, String message, IStatus status, int displayMask) {
		DialogIStatus dialog= new DialogIStatus(parentShell, title, message, status, displayMask);
		return dialog.open();
	}
	
}
