/*
 * Select-all handler for the NativePathsSelectionDialog: it checks every row in the dialog's list
 * viewer and then refreshes the dialog's status line.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.editors.manifest;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class NativePathsSelectionDialogClosure2 extends SelectionAdapter {
	final NativePathsSelectionDialog dialog;
	NativePathsSelectionDialogClosure2(NativePathsSelectionDialog dialog) {
		this.dialog = dialog;
	}
	/**
	 * Refreshes the status line after the change, because setAllChecked does not notify the
	 * check-state listeners.
	 */
	public void widgetSelected(SelectionEvent e) {
		dialog.fListViewer.setAllChecked(true);
		dialog.updateStatusLine();
	}
}
